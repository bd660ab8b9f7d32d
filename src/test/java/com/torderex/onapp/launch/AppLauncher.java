package com.torderex.onapp.launch;

import android.content.Intent;

import com.torderex.onapp.Phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's default includes skip it): runs the app for a user under Robolectric,
 * with {@link Phone} playing the phone. It prints the top window's texts (with their ids) whenever
 * they change, each intent that leaves the app and each toast, and takes commands, from
 * -Dapp.commands="a;b" and then standard input, one a line:
 *   tap TEXT|#id | row #list N | type #id|hint TEXT | back | gps LAT LNG | date Y-M-D
 *   | pick IMAGE.png | wait MS | shot FILE.png | dump | quit
 * Run: mvn -q test-compile, then mvn -q exec:java (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final String EOF = "\u0000EOF";
    private final Phone phone = new Phone();
    private String lastScreen = "";
    private int shownIntents;

    @Test
    public void run() throws Exception {
        say("starting the app");
        phone.start();
        show(true);

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        for (String c : System.getProperty("app.commands", "").split(";")) {
            if (!c.trim().isEmpty()) input.add(c.trim());
        }
        // stdin: on by default, off inside surefire (its fork uses stdin for its own commands)
        boolean stdin = Boolean.parseBoolean(System.getProperty("app.stdin",
                String.valueOf(System.getProperty("surefire.test.class.path") == null)));
        if (stdin) {
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
                } catch (Exception ignored) {
                }
                input.add(EOF);
            }, "stdin-reader");
            reader.setDaemon(true);
            reader.start();
        } else {
            input.add(EOF);
        }

        long linger = Long.getLong("app.seconds", 2L) * 1000;
        long eofAt = -1;
        while (true) {
            String cmd = input.poll(50, TimeUnit.MILLISECONDS);
            phone.idle(50);
            if (cmd == null) {
                show(false);
                if (eofAt >= 0 && System.currentTimeMillis() - eofAt >= linger) break;
                continue;
            }
            if (cmd.equals(EOF)) {
                eofAt = System.currentTimeMillis();
                continue;
            }
            if (cmd.isEmpty() || cmd.startsWith("//")) continue;
            say("> " + cmd);
            String[] parts = cmd.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    case "quit": case "exit":
                        phone.quit();
                        say("bye");
                        return;
                    case "dump": show(true); break;
                    case "tap": phone.tap(arg); break;
                    case "row": {
                        String[] a = arg.split("\\s+");
                        phone.tapRow(a[0], Integer.parseInt(a[1]));
                        break;
                    }
                    case "type": {
                        String[] a = arg.split("\\s+", 2);
                        phone.type(a[0], a.length > 1 ? a[1] : "");
                        break;
                    }
                    case "back": phone.back(); break;
                    case "gps": {
                        String[] a = arg.split("\\s+");
                        phone.gps(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                        break;
                    }
                    case "date": {
                        String[] a = arg.split("-");
                        phone.pickDate(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                        break;
                    }
                    case "pick": phone.pickImage(new File(arg)); break;
                    case "wait": { // app time and real time (the network) pass together
                        long end = System.currentTimeMillis() + Long.parseLong(arg);
                        while (System.currentTimeMillis() < end) {
                            phone.idle(50);
                            Thread.sleep(40);
                        }
                        break;
                    }
                    case "shot": say("saved " + phone.shot(new File(arg.isEmpty() ? "target/screen.png" : arg)).getAbsolutePath()); break;
                    default:
                        say("commands: tap TEXT|#id | row #list N | type #id|hint TEXT | back | gps LAT LNG"
                                + " | date Y-M-D | pick IMAGE | wait MS | shot FILE.png | dump | quit");
                }
            } catch (Throwable e) {
                say("error: " + e.getMessage());
            }
            show(false);
        }
        say("input closed; stopping");
        phone.quit();
    }

    private static void say(String s) {
        System.out.println("[app] " + s);
        System.out.flush();
    }

    private void show(boolean force) {
        // the system's permission dialog: the user allows
        String[] asked = phone.allowPermissions();
        if (asked != null) say("the app asks for " + String.join(", ", asked) + ": allowed");
        for (; shownIntents < phone.leftApp.size(); shownIntents++) {
            Intent i = phone.leftApp.get(shownIntents);
            // the system's permission dialog: answered above
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) say("leaves the app: " + Phone.describe(i));
        }
        String toast = phone.newToast();
        if (toast != null) say("toast: " + toast);
        if (phone.activity() == null) return;
        String screen = phone.screen();
        if (force || !screen.equals(lastScreen)) {
            System.out.print(screen);
            System.out.flush();
        }
        lastScreen = screen;
    }
}
