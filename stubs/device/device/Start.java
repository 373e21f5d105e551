// Starts the app on the device stand-in and reads the user's commands from standard input, one
// a line: screen · tap NAME|TEXT|X Y · drag X1 Y1 X2 Y2 · hold NAME|X Y · release · type TEXT ·
// back · result FILE|cancel · send FILE · net on|off · quit. With a file argument the app starts
// with that image shared into it.
package device;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("device.run", "true");
        if (args.length > 0) System.setProperty("device.send", args[0]);
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("device.send") == null && !Boolean.getBoolean("device.run")) return;
        String send = System.getProperty("device.send");
        Device device = Device.start(send == null ? null : new File(send));
        System.out.println("started; commands: screen, tap NAME|TEXT|X Y, drag X1 Y1 X2 Y2, hold NAME|X Y, release,"
                + " type TEXT, back, result FILE|cancel, send FILE, net on|off, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String command = line.split("\\s+", 2)[0], rest = line.substring(command.length()).trim();
            try {
                switch (command) {
                    case "screen": System.out.print(device.screen()); break;
                    case "tap": device.tap(rest); break;
                    case "drag": {
                        String[] p = rest.split("\\s+");
                        device.drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                        break;
                    }
                    case "hold": device.hold(rest); break;
                    case "release": device.release(); break;
                    case "type": device.type(rest); break;
                    case "back": device.back(); break;
                    case "result": device.result(rest.equals("cancel") ? null : new File(rest)); break;
                    case "send": device.send(new File(rest)); break;
                    case "net": device.net(rest.equals("on")); break;
                    case "quit": device.quit(); System.out.println("bye"); return;
                    default: System.out.println("unknown command: " + command);
                }
                System.out.println("ok " + line);
            } catch (Exception e) {
                System.out.println("error " + line + ": " + e);
            }
            System.out.flush();
        }
        device.quit();
    }
}
