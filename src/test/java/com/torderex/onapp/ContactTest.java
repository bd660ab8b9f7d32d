/*
 * Checks the notification history and the contact form, both opened from the home menu after a
 * real login. Form fields are set directly on the top fragment's views rather than typed, and each
 * failed check is read back from the snackbar. What the server received is read from its request
 * log and its kept contact messages. Links out of the app are read from the intents in
 * phone.leftApp, newest last. The last test makes both server methods answer 500 and checks that
 * the screens stay usable.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.FragContactus;
import com.torderex.onapp.fragment.FragNotification;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotificationHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The notification history (FragNotification) and the contact form (FragContactus). */
public class ContactTest extends AppTest {

    /** Logs in, goes home and opens a menu entry. */
    private void openFromMenu(String email, String password, String entry) {
        loginAs(email, password);
        phone.tap("#imgOnRed").tap("#imgMenu");
        // This pause lets the menu finish opening before the entry is tapped.
        phone.idle(600);
        phone.tap(entry);
        phone.idle(500);
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** Types into a field of the form (the user scrolls to it). */
    private ContactTest fill(int id, String text) {
        ((TextView) phone.top().findViewById(id)).setText(text);
        // Returning this lets fills and send() chain in the order the checks are meant to meet
        // them.
        return this;
    }

    private void send() {
        phone.tap("#btnEnviar");
    }

    /** The text of the snackbar on show. */
    private String snackbar() {
        // waitFor holds until the snackbar view exists, so the check does not race the form's
        // validation.
        return ((TextView) phone.waitFor("#snackbar_text")).getText().toString();
    }

    /**
     * This gives the newest intent as "action data", for example "android.intent.action.DIAL
     * tel:...".
     */
    private String leftLast() {
        Intent i = phone.leftApp.get(phone.leftApp.size() - 1);
        return i.getAction() + " " + i.getData();
    }

    @Test
    public void notificationsShowTheUsersHistoryNewestFirst() {
        openFromMenu(MARIA, MARIA_PASSWORD, "#imgAlert");
        assertTrue(((ActMain) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer) instanceof FragNotification);
        assertEquals("Notificaciones", text(R.id.lblMenuTitle));
        // Waiting for a row's subject view means the history has arrived and been bound.
        phone.waitFor("#lblAsuntoPush");
        ListView list = (ListView) phone.find("#lstNotification");
        List<String> messages = new ArrayList<>();
        // Messages are read through the adapter rather than from row views, so rows scrolled off
        // screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            messages.add(((GetPushNotificationHistory) list.getAdapter().getItem(i)).getMessage());
        }
        assertEquals("everyone's and those of her interests", Arrays.asList(
                "Nuevas promociones de fin de año en Beneficios OnApp.",
                "Recorrido guiado gratuito por las ruinas de Antigua este domingo.",
                "Festival gastronómico del lago: más de 20 restaurantes participan.",
                "Este sábado: concierto de marimba en el Parque Central de Antigua.",
                "Bienvenido a OnApp: descubre lo mejor de Antigua y Panajachel."), messages);
        // The date of the newest row is shown as day/month name/year.
        assertEquals("16/diciembre/2026", ((TextView) list.getChildAt(0).findViewById(R.id.lblFechaPush)).getText().toString());
        JsonObject sent = server.requests("get_push_notification_history").get(0);
        assertEquals(userId(MARIA), sent.get("user_id").getAsString());
        assertEquals("1000", sent.get("limit").getAsString());
        assertEquals("0", sent.get("offset").getAsString());
    }

    @Test
    public void contactFormChecksEachFieldThenTheServerKeepsTheMessage() {
        openFromMenu(MARIA, MARIA_PASSWORD, "#llContact");
        assertTrue(((ActMain) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer) instanceof FragContactus);
        assertEquals("Contáctanos", text(R.id.lblMenuTitle));
        // The checks run in a fixed order: email missing, email malformed, subject, then message.
        // Each send stops at the first check that fails.
        send();
        assertEquals("Ingrese su correo electrónico", snackbar());
        fill(R.id.txtEmailContact, "maria.lopez").send();
        assertEquals("Correo electrónico no válido", snackbar());
        // A subject of three spaces counts as empty.
        fill(R.id.txtEmailContact, "maria.lopez@example.com").fill(R.id.txtAsunto, "   ").send();
        assertEquals("Ingrese el asunto", snackbar());
        fill(R.id.txtAsunto, "Horario del museo").send();
        assertEquals("Ingrese su mensaje", snackbar());
        // None of the rejected sends reached the server.
        assertEquals(0, server.requests("contact_us").size());

        fill(R.id.txtMsgContact, "¿Abre los lunes?").send();
        // The thank-you snackbar appears only once the server's answer has arrived, so this waits
        // for it.
        assertTrue(phone.waitFor(() -> "Gracias por escribirnos, te responderemos pronto.".equals(snackbar()), 5000));
        JsonObject kept = server.contactMessages().get(0);
        assertEquals(userId(MARIA), kept.get("user_id").getAsString());
        assertEquals("Horario del museo", kept.get("subject").getAsString());
        assertEquals("¿Abre los lunes?", kept.get("message").getAsString());
        assertEquals("maria.lopez@example.com", kept.get("email").getAsString());
        assertEquals("0", kept.get("type").getAsString());
        // The three texts are joined, so an empty result means all three fields were cleared.
        assertEquals("the form is cleared", "", text(R.id.txtAsunto) + text(R.id.txtMsgContact) + text(R.id.txtEmailContact));
    }

    @Test
    public void phoneAndWebLinksLeaveTheApp() {
        openFromMenu(JOHN, JOHN_PASSWORD, "#llContact");
        phone.tap("#imgFbContact");
        assertEquals("android.intent.action.VIEW http://www.facebook.com", leftLast());
        phone.tap("#imgInstaContact");
        assertEquals("android.intent.action.VIEW http://www.instagram.com", leftLast());
        phone.tap("#imgTwitterConatct");
        assertEquals("android.intent.action.VIEW http://twitter.com", leftLast());
        phone.tap("#imgVideoContact");
        assertEquals("android.intent.action.VIEW http://www.youtube.com", leftLast());
        phone.tap("#lblAddressContcat");
        // The address label dials the number rather than opening a map.
        assertEquals("android.intent.action.DIAL tel:(555) 01000000", leftLast());
    }

    @Test
    public void errorStatusesLeaveTheNotificationsAndTheFormStanding() {
        // Both failures are set up before login, so the very first request of each screen already
        // gets a 500.
        server.failWith("get_push_notification_history", 500);
        server.failWith("contact_us", 500);
        openFromMenu(MARIA, MARIA_PASSWORD, "#imgAlert");
        // The screen is checked only after the one failed request has been answered and the
        // loading view is gone.
        assertTrue(phone.waitFor(() -> server.requests("get_push_notification_history").size() == 1 && loaded(), 5000));
        assertEquals("Notificaciones", text(R.id.lblMenuTitle));

        phone.tap("#imgMenu");
        phone.idle(600);
        phone.tap("#llContact");
        fill(R.id.txtEmailContact, "maria.lopez@example.com").fill(R.id.txtAsunto, "Horario del museo")
                .fill(R.id.txtMsgContact, "¿Abre los lunes?").send();
        assertTrue(phone.waitFor(() -> server.requests("contact_us").size() == 1 && loaded(), 5000));
        assertEquals("Contáctanos", text(R.id.lblMenuTitle));
        // After the failed send the typed subject is still there, unlike after a successful one.
        assertEquals("the form is kept for another try", "Horario del museo", text(R.id.txtAsunto));
    }
}
