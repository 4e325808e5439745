/*
 * Queues four commands, the first of which sleeps 100 ms, then pumps the main looper until every
 * onFinish has run. It then compares where and in which order the run and onFinish calls happened.
 */
package com.velnenor.androidapp.common.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The queue's job: serial background work with results handed back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandQueueTest {

    @Test
    public void runsCommandsInOrderOffTheCallerAndReportsEachResultOnMain() throws Exception {
        final Thread caller = Thread.currentThread();
        // run is called off the test thread, so its list is synchronized; onFinish fills its plain
        // list only on the main thread.
        final List<String> runs = Collections.synchronizedList(new ArrayList<String>());
        final List<String> finishes = new ArrayList<String>();
        CommandQueue queue = new CommandQueue(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 4; i++) {
            final int index = i;
            queue.add(new CommandQueue.Command() {
                @Override
                public boolean run() {
                    // The slow first command would be overtaken if commands ran side by side.
                    if (index == 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                    }
                    // The suffix marks a run on the test thread, which is also Robolectric's main
                    // thread; the expected list has none.
                    runs.add(index + (Thread.currentThread() == caller ? " on caller" : ""));
                    // Even indexes succeed, giving the alternating results checked below.
                    return index % 2 == 0;
                }

                @Override
                public void onFinish(boolean result) {
                    finishes.add(index + "=" + result + (Thread.currentThread() == caller ? "" : " off main"));
                }
            });
        }
        // Polls at most 500 times at 10 ms, about 5 s in all, idling the main looper each time so
        // posted onFinish calls run, and stops once four have run.
        for (int tries = 0; finishes.size() < 4 && tries < 500; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("0", "1", "2", "3"), runs);
        assertEquals(Arrays.asList("0=true", "1=false", "2=true", "3=false"), finishes);
    }
}
