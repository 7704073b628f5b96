package com.lorbefen.chatapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.DorbenexConfig;
import com.dorbenex.zen.rpcclient.NetUtils;
import com.lorbefen.chat.go.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.RpcStubServer;

/**
 * Rules the screens rest on: the action bar's clicks reach only the tab they are tagged for (radar
 * and moments share the bar), and an editor dialog's Apply hands its value on only when it is valid,
 * leaving the dialog open for its handler to close.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    private RpcStubServer rpc;
    private BaseActivity activity;
    private Tab radar, moments;

    public static class Tab extends NavigationFragment {
        final List<Integer> clicks = new ArrayList<>();

        @Override
        public void onClick(View v) {
            if (v.getTag(R.string.tag_fragment) == this) {
                clicks.add(v.getId());
            }
        }
    }

    /** Edits the text of one TextView; valid when not empty. */
    static class TextDialog extends BaseInputDialog {
        TextDialog(BaseFragment fragment) {
            super(fragment);
            setLayoutId(android.R.layout.simple_list_item_1);
        }

        @Override
        public Object getValue() {
            return ((TextView) getDialog().getCustomView()).getText().toString();
        }

        @Override
        public void setValue(Object value) {
            ((TextView) getDialog().getCustomView()).setText((String) value);
        }

        @Override
        public boolean isValid() {
            return !getValue().toString().isEmpty();
        }
    }

    @Before
    public void setUp() throws Exception {
        rpc = RpcStubServer.start();
        NetUtils.LiveServerUrl = rpc.baseUrl();
        Dorbenex.start(RuntimeEnvironment.getApplication(), new DorbenexConfig.Builder("TEST-KEY").build());
        activity = Robolectric.setupActivity(BaseActivity.class);
        radar = new Tab();
        moments = new Tab();
        activity.getFragmentManager().beginTransaction().add(radar, "radar").add(moments, "moments").commitNow();
    }

    @After
    public void tearDown() {
        rpc.stop();
    }

    @Test
    public void anActionBarClickReachesOnlyTheTabShown() {
        radar.onNavigatedTo();
        moments.onNavigatedTo();

        activity.findViewById(R.id.actionBtnRight1).performClick();

        assertEquals(List.of(R.id.actionBtnRight1), moments.clicks);
        assertTrue(radar.clicks.isEmpty());
    }

    @Test
    public void applyHandsTheValueOnOnlyWhenValid() {
        final List<Object> applied = new ArrayList<>();
        TextDialog dialog = new TextDialog(radar);
        dialog.setOnApply(new BaseInputDialog.OnApply() {
            @Override
            public void onApply(Object value) {
                applied.add(value);
            }
        });
        dialog.show();
        Button apply = dialog.getDialog().getButton(DialogInterface.BUTTON_POSITIVE);

        apply.performClick();
        assertTrue(applied.isEmpty());

        dialog.setValue("Ash");
        apply.performClick();
        assertEquals(List.of("Ash"), applied);
        assertTrue(dialog.getDialog().isShowing());
    }
}
