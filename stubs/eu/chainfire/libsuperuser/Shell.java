// Stand-in for libsuperuser's Shell on a rooted device: root is there; commands are recorded, none is run.
package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {
    private static final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    public static List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    public static void clearCommands() {
        commands.clear();
    }

    public static class SU {
        public static boolean available() {
            return true;
        }

        public static List<String> run(String command) {
            commands.add(command);
            return new ArrayList<>();
        }

        public static List<String> run(List<String> commandList) {
            commands.addAll(commandList);
            return new ArrayList<>();
        }
    }
}
