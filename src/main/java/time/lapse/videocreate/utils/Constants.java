package time.lapse.videocreate.utils;

public class Constants {
    /**
     * Action of the in-app broadcast that makes the home screen list the saved lapses again.
     */
    public static final String UpdateHomeVideos = "time.lapse.videocreate.UpdateHomeVideos";
}
