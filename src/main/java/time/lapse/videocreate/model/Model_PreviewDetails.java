/*
 * Plain holder pairing a video path with its duration, both kept as strings with no parsing or
 * checks.
 */
package time.lapse.videocreate.model;

public class Model_PreviewDetails {
    String Vid_Path, Vid_Duration;

    public String getVid_Path() {
        return Vid_Path;
    }

    public void setVid_Path(String vid_Path) {
        Vid_Path = vid_Path;
    }

    public String getVid_Duration() {
        return Vid_Duration;
    }

    public void setVid_Duration(String vid_Duration) {
        Vid_Duration = vid_Duration;
    }
}
