// Stand-in for the nl.bravobit.ffmpeg library, which no registry here serves: the callbacks that
// FFmpeg.execute calls on the main thread. Override the ones you need.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
