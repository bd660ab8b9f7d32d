package com.torderex.onapp.helper;

/**
 * Shared constants: the guest's user id and the item type codes sent with a contact message
 * (the same codes as the favourite types: 3 restaurant, 4 nightlife, 5 tourism, 7 promotion,
 * 8 hotel; 0 is a message to the app itself).
 */
public class Const {

    public static final String GUEST_USER_ID = "-1";

    public static final String App_Contact = "0";
    public static final String Restaurant = "3";
    public static final String Nightlife = "4";
    public static final String Tourism = "5";
    public static final String Promotion = "7";
    public static final String Hotel = "8";
}
