package unnamed;

/**
 * Starts a take and answers null once it records (kind 1). Both start and startStream use it: the
 * config, parsed from the call, says whether the audio goes to a file or to the stream channel.
 */
public final class StartTask implements Runnable {
    public final int kind;
    private final RecorderHolder recorder;
    private final ConfigParser config;
    private final CallResult reply;

    public StartTask(RecorderHolder recorder, ConfigParser config, CallResult reply, int kind) {
        this.recorder = recorder;
        this.config = config;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        new CompletionTask(() -> {
            recorder.start(config);
            return null;
        }, reply, recorder, 7).run();
    }
}
