package com.sy4399.zzxx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command: runs the app under Robolectric and plays the engine's part. Each line of the
 * script (-Dscript=FILE) is a bridge call ("Sdk.login []") or the player's touch ("click ID",
 * "type ID TEXT", "back"); after each, the call's result and the engine's events are printed. At
 * the end what shows is drawn to -Dpng (target/start/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            print("start", "", app);
            for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] words = line.split("\\s+", 3);
                String result = "";
                if (words[0].equals("click")) {
                    app.click(words[1]);
                } else if (words[0].equals("type")) {
                    app.type(words[1], words.length > 2 ? words[2] : "");
                } else if (words[0].equals("back")) {
                    result = app.back();
                } else {
                    result = app.call(words[0], line.substring(words[0].length()).trim());
                }
                print(line, result, app);
            }
            File png = new File(System.getProperty("png", "target/start/screen.png"));
            app.screenshot(png);
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            app.close();
        }
    }

    private static void print(String line, String result, AppHarness app) {
        System.out.println("> " + line);
        System.out.println("  result: " + result);
        for (String event : app.events()) {
            System.out.println("  event: " + event);
        }
    }
}
