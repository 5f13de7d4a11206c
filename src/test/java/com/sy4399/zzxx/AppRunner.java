package com.sy4399.zzxx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import platformserver.PlatformServer;

/**
 * The start command: runs the app under Robolectric and plays the engine, the player and the
 * device. Each line of the script (-Dscript=FILE) is a bridge call ("Sdk.login []"), the game's
 * "oauth", the player's "click ID", "type ID TEXT", "tap TEXT", "float", "sms ID PHONE", "back",
 * app time passing ("wait MINUTES") or a switch of the server stand-in ("server update", "server
 * board", "server verify OPEN HOURS", "server kick UID"; those before the first other line apply
 * before launch). After each, the call's result, the engine's events, the toasts and the started
 * activities are printed. At the end what shows is drawn to -Dpng (target/start/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class AppRunner {

    /**
     * The number of toasts already printed; getShownToasts keeps every toast since the start.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        AppHarness app = new AppHarness();
        try {
            for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                // Blank and # lines neither run nor launch the app.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The limit of 3 keeps the spaces inside TEXT of "type ID TEXT"; a bridge call's
                // args are taken from the whole line instead.
                String[] words = line.split("\\s+", 3);
                // The first line that isn't a server switch launches the app, so switches before
                // it apply before launch.
                if (!words[0].equals("server")) {
                    launch(app);
                }
                String result = "";
                if (words[0].equals("click")) {
                    app.click(words[1]);
                } else if (words[0].equals("type")) {
                    // "type ID" with no text clears the field.
                    app.type(words[1], words.length > 2 ? words[2] : "");
                } else if (words[0].equals("tap")) {
                    // substring(4) drops "tap" and keeps the text with its inner spaces.
                    app.tap(line.substring(4).trim());
                } else if (words[0].equals("float")) {
                    app.tapFloat();
                } else if (words[0].equals("sms")) {
                    app.sms(words[1], words[2]);
                } else if (words[0].equals("back")) {
                    result = app.back();
                } else if (words[0].equals("oauth")) {
                    result = app.verify();
                } else if (words[0].equals("wait")) {
                    // Minutes may be decimal, and parts of a second are cut. For example, "wait
                    // 1.5" is 90 seconds.
                    app.letPass(Duration.ofSeconds((long) (Double.parseDouble(words[1]) * 60)));
                } else if (words[0].equals("server")) {
                    // Split again without a limit, since "verify" takes two more words.
                    server(app.server, line.split("\\s+"));
                } else {
                    result = app.call(words[0], line.substring(words[0].length()).trim());
                }
                print(line, result, app);
            }
            // Launches the app even when the script held only server switches, so there is
            // something to draw.
            launch(app);
            File png = new File(System.getProperty("png", "target/start/screen.png"));
            app.screenshot(png);
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            app.close();
        }
    }

    /** Launches the app once, before the first line that is not a server switch. */
    private void launch(AppHarness app) {
        if (app.activity == null) {
            app.launch();
            print("start", "", app);
        }
    }

    private static void server(PlatformServer server, String[] words) {
        if (words[1].equals("update")) {
            server.setUpdate(true);
        } else if (words[1].equals("board")) {
            server.setBoard(true);
        } else if (words[1].equals("verify")) {
            server.setVerify(words[2], Double.parseDouble(words[3]));
        } else if (words[1].equals("kick")) {
            server.kick(words[2]);
        } else {
            throw new IllegalArgumentException("no server switch " + words[1]);
        }
    }

    private void print(String line, String result, AppHarness app) {
        System.out.println("> " + line);
        System.out.println("  result: " + result);
        for (String event : app.events()) {
            System.out.println("  event: " + event);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only the toasts shown since the last print.
        for (; toasts < shown.size(); toasts++) {
            // a toast with a view of its own shows the text of its first text view
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
            View view = shown.get(toasts).getView();
            System.out.println("  toast: " + (text == null && view != null ? ((TextView) AppHarness.inSight(view, each -> each instanceof TextView)).getText() : text));
        }
        // getNextStartedActivity takes each intent off the list, so each is printed once.
        for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("  start: " + start.getAction() + " " + start.getType() + " " + start.getData());
        }
    }
}
