package com.torderex.onapp.framework.contactus;

/**
 * Body of the web API call contact_us: a message from the user to the app team or about one place
 * (id and type).
 */
public class ContactUsRequest {

    private String email;
    private String id;
    private String message;
    private String subject;
    private String type;
    private String userId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
