// Stand-in for the host platform's ThreadPools: runs a job once, here on the caller's thread.
package kd.bos.threads;

public final class ThreadPools {

    private ThreadPools() {
    }

    public static void executeOnce(String poolName, Runnable job) {
        job.run();
    }
}
