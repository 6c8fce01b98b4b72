package time.lapse.videocreate;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import time.lapse.videocreate.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTheNoVideosViewWhenNothingIsSaved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_novideos).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_thumbnail).getVisibility());
    }
}
