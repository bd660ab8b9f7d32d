package com.torderex.onapp.framework.getphone;

/**
 * The fire brigade and police numbers of Antigua and Panajachel, as get_phone answers them.
 */
public class GetPhoneData {

    private String aumentaBomberos;
    private String aumentaPolicia;
    private String panajachelBomberos;
    private String panajachelPolicia;

    public String getAumentaBomberos() {
        return aumentaBomberos;
    }

    public String getAumentaPolicia() {
        return aumentaPolicia;
    }

    public String getPanajachelBomberos() {
        return panajachelBomberos;
    }

    public String getPanajachelPolicia() {
        return panajachelPolicia;
    }
}
