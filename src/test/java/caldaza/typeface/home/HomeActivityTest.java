package caldaza.typeface.home;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.home.activity.HomeActivity;
import storage.FontStorageServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        TestSupport.startStorage();
    }

    @After
    public void tearDown() {
        FontStorageServer.stop();
    }

    @Test
    public void catalogueListsServedFonts() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        TestSupport.waitFor(() -> {
            RecyclerView rv = activity.findViewById(R.id.recycler_view);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3;
        });
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        TextView first = rv.getChildAt(0).findViewById(R.id.tvSubtitle);
        assertEquals(3, rv.getAdapter().getItemCount());
        System.out.println(first.getText());
    }
}
