/*
 * Drives the reader over the audio jack instead of Bluetooth. AudioJackManager is reset along with
 * the driver singletons, an AudioReaderStandIn answers with IccReader, and StandInAudioTrackShadow
 * takes the place of the platform audio track. Open, one batch-number write and read, and close
 * must each report success, in that order, through the shared recording listener from
 * ReaderJobsTest.
 */
package com.landicorp.umsicc.driver;

import static com.landicorp.umsicc.driver.ReaderJobsTest.LISTENER;
import static com.landicorp.umsicc.driver.ReaderJobsTest.expect;

import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.robert.comm.api.AudioJackManager;
import com.landicorp.robert.comm.standin.AudioReaderStandIn;
import com.landicorp.robert.comm.standin.StandInAudioTrackShadow;
import com.landicorp.umsicc.stub.IccReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reader over the audio jack: open, one command, close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInAudioTrackShadow.class)
public class ReaderAudioTest {

    @Test
    public void audioOpenCommandClose() throws Exception {
        // AudioJackManager is passed so its static instance is cleared too, on top of the driver
        // classes that reset always clears.
        ReaderJobsTest.reset(AudioJackManager.class);
        AudioReaderStandIn standIn = AudioReaderStandIn.install(RuntimeEnvironment.getApplication());
        IccReader reader = new IccReader();
        standIn.reply = reader::answer;
        CommunicationManager comm = CommunicationManager.getInstance(RuntimeEnvironment.getApplication());
        comm.setCommunicationListener((CommunicationListener) LISTENER);
        comm.closeAudioDevice(); // nothing open yet
        // Closing before anything was opened still reports success rather than an error.
        expect("onCloseAudioDeviceSucc");
        comm.openAudioDevice();
        expect("onOpenAudioDeviceSucc");
        ReaderEmvL1Impl l1 = ReaderEmvL1Impl.getInstance(RuntimeEnvironment.getApplication());
        l1.setEmvL1CmdListener((EmvL1CmdListener) LISTENER);
        // A batch number written at index 2 reads back unchanged over the audio link, so commands
        // travel end to end and not only open and close.
        l1.updateBatchNo(2, "000077");
        expect("onUpdateBatchNoSucc");
        l1.readBatchNo(2);
        expect("onReadBatchNo", "000077");
        comm.closeAudioDevice();
        expect("onCloseAudioDeviceSucc");
        standIn.remove();
    }
}
