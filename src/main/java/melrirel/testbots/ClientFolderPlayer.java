package melrirel.testbots;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A team's bot folder, run as a process of its own: run() builds it with scons when asked to, then
 * starts the folder's run.sh with the port as its one argument. The bot answers its SocketPlayer
 * by itself, so getAction is never called. Build and bot output go to the dump file.
 */
public class ClientFolderPlayer extends ClientSocketPlayer {
    private String name;
    private File folder;
    private String[] sconsArgs;
    private File dumpFile;
    private boolean build;
    // The build or the bot, whichever was started last.
    private Process process;
    private boolean shutDown = false;

    public ClientFolderPlayer(String name, String path, String[] sconsArgs, String dumpFile, boolean build) {
        this.name = name;
        this.folder = new File(path).getAbsoluteFile();
        this.sconsArgs = sconsArgs;
        this.dumpFile = new File(dumpFile).getAbsoluteFile();
        this.build = build;
    }

    @Override
    public void run() {
        try {
            if (build) {
                List<String> command = new ArrayList<String>();
                command.add("scons");
                // Parameters splits the arguments on single spaces; empty ones are dropped.
                for (String arg : sconsArgs == null ? new String[0] : sconsArgs) {
                    if (!arg.isEmpty()) {
                        command.add(arg);
                    }
                }
                int exitCode = start(command, Redirect.to(dumpFile)).waitFor();
                if (exitCode != 0) {
                    System.err.println("Building " + name + " failed (scons exit code " + exitCode + "), see "
                            + dumpFile);
                }
            }
            List<String> command = List.of(new File(folder, "run.sh").getPath(), Integer.toString(port));
            start(command, build ? Redirect.appendTo(dumpFile) : Redirect.to(dumpFile));
        } catch (IOException e) {
            System.err.println("Could not start " + name + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Starts a command in the bot's folder, its stdout and stderr both going to output.
    private synchronized Process start(List<String> command, Redirect output) throws IOException {
        if (shutDown) {
            throw new IOException("already shut down");
        }
        process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(output)
                .start();
        return process;
    }

    @Override
    protected String getAction(String actionRequest) {
        throw new UnsupportedOperationException("The bot in " + folder + " answers by itself.");
    }

    /**
     * Gives the bot a second to end by itself, as it should once the engine has closed its socket,
     * and then kills it and what it started.
     */
    @Override
    public void shutdown() {
        Process last;
        synchronized (this) {
            shutDown = true;
            last = process;
        }
        if (last == null) {
            return;
        }
        try {
            if (!last.waitFor(1, TimeUnit.SECONDS)) {
                last.descendants().forEach(ProcessHandle::destroyForcibly);
                last.destroyForcibly().waitFor(1, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
