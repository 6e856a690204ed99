package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginLifecycleTest {
    @Test
    public void callWithoutActivityIsRefused() {
        EngineMessenger messenger = new EngineMessenger();
        TokotoRecorderPlugin plugin = new TokotoRecorderPlugin();
        plugin.onAttachedToEngine(new FlutterPluginBinding(messenger, new PlatformViewRegistryImpl()));
        List<Object> replies = new ArrayList<>();
        ByteBuffer call = DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, "dispose", null));
        messenger.sendFromDart("tokoto_recorder/methods", call, reply -> {
            try {
                replies.add(DefaultCodec.INSTANCE.decodeEnvelope(reply));
            } catch (RuntimeException e) {
                replies.add(e.getMessage());
            }
        });
        assertEquals(1, replies.size());
        System.out.println(replies);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new ActivityPluginBindingImpl(activity));
    }
}
