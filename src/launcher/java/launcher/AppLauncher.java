package launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches the app as Android does (InitApplication, then the launcher activity) under
 * Robolectric, prints the front screen, saves a screenshot and takes commands, from the command
 * line (separated by ";") or typed one a line:
 * click ID | clicktext TEXT | type ID TEXT | set ID VALUE (a seek bar's value, a time picker's HH:MM) | back | wait MS | answer IMAGE_FILE | relaunch | ble on|off | alarm
 * | brush record|session SECONDS LEFT RIGHT (a stored record, or a session ending now) | brush off | shot [FILE] | dump | quit
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("launcher.commands", String.join(" ", args));
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void brush(AppDriver driver, String[] w) {
        if (w[1].equals("off")) {
            driver.brush.switchOff();
        } else if (w[1].equals("record")) {
            driver.brush.addRecord(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        } else {
            driver.brush.finishSession(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        }
        driver.settle(1000);
    }

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().start();
        File shot = new File("target/screen.png");
        driver.shot(shot);
        System.out.print(driver.dump());
        System.out.println("screenshot: " + shot);
        String given = System.getProperty("launcher.commands", "").trim();
        List<String> commands = new ArrayList<>(Arrays.asList(given.split("\\s*;\\s*")));
        BufferedReader in = given.isEmpty() ? new BufferedReader(new InputStreamReader(System.in)) : null;
        while (true) {
            String line = in != null ? in.readLine() : commands.isEmpty() ? "quit" : commands.remove(0);
            if (line == null || line.trim().equals("quit")) break;
            String[] words = line.trim().split("\\s+", 3);
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "click": driver.click(words[1]); break;
                    case "clicktext": driver.clickText(line.trim().substring(10)); break;
                    case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "set": driver.set(words[1], words[2]); break;
                    case "back": driver.back(); break;
                    case "wait": driver.settle(Long.parseLong(words[1])); break;
                    case "answer": driver.answer(new File(words[1])); break;
                    case "relaunch": driver.relaunch(); break;
                    case "ble": driver.bluetooth(words[1].equals("on")); break;
                    case "alarm": System.out.println(driver.fireAlarm() ? "alarm fired" : "no alarm set"); driver.settle(500); break;
                    case "brush": brush(driver, line.trim().split("\\s+")); break;
                    case "shot":
                        driver.shot(words.length > 1 ? new File(words[1]) : shot);
                        System.out.println("screenshot: " + (words.length > 1 ? words[1] : shot));
                        continue;
                    case "dump": break;
                    case "": continue;
                    default: System.out.println("commands: click ID | clicktext TEXT | type ID TEXT | set ID VALUE | back | wait MS | answer FILE | relaunch | ble on|off | alarm | brush record|session S L R | brush off | shot [FILE] | dump | quit"); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            System.out.print(driver.dump());
        }
        driver.stop();
    }
}
