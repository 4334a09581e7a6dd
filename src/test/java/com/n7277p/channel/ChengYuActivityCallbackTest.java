/*
 * Checks that each lifecycle step of the game's MainActivity is passed on to the channel SDK.
 * Every call it receives is logged under the "channel.uc" tag.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChengYuActivityCallbackTest {

    @Test
    public void gameActivityLifecycleReachesTheChannelSdk() throws Exception {
        Host.setUp();
        // The chain goes through every callback from create to destroy, including restart.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume().destroy();
        List<String> calls = ShadowLog.getLogsForTag("channel.uc").stream().map(l -> l.msg).collect(Collectors.toList());
        // containsAll ignores order and repeats. The full call list is the failure message.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy")));
    }
}
