/*
 * Copies an already opened PDF stream into a file under DBModel.Files.rootDirectory on a
 * background thread, then asks the fragment to open it. Progress and outcomes reach the fragment
 * only as Messages sent to its downloadHandler, so the handling runs on that handler's thread,
 * while openPdf is called directly from this worker thread. Calling interrupt() stops the copy
 * between 4096-byte reads and deletes the partial file without sending a final message. A stream
 * that yields no bytes is reported with the error_server text instead of being opened.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Message;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer.SendToCustomerOptionViewFragment;
import com.alnodor.v4.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;

/** DownloadPdf writes a downloaded estimate pdf to the device
 *
 */
public class DownloadPdf extends Thread
{
    private SendToCustomerOptionViewFragment fragment;
    private InputStream inputStream;
    private String fileName;
    private int totalSize;
    /**
     * Becomes true once any chunk is read; if the stream is at its end straight away it stays
     * false, and run reports an error instead of opening the file.
     */
    boolean received = false;

    public DownloadPdf(SendToCustomerOptionViewFragment fragment, InputStream inputStream, String fileName, int totalSize)
    {
        this.fileName = fileName;
        this.totalSize = totalSize;

        // With a null stream the field stays null, so run fails at the first read and ends in the
        // general catch, which sends the error_server text.
        if (inputStream != null) {
            this.inputStream = inputStream;
        }
        this.fragment = fragment;
    }

    public void run()
    {
        Message msg = Message.obtain(fragment.downloadHandler, 1004, 0, 0, fileName);
        fragment.downloadHandler.sendMessage(msg);

        try
        {
            int count=0;
            // arg1 is the expected size in whole kilobytes by integer division, e.g. totalSize
            // 10000 gives 9.
            msg = Message.obtain(fragment.downloadHandler, 1000, totalSize / 1024, 0, fileName);
            fragment.downloadHandler.sendMessage(msg);


            File file = new File(DBModel.Files.rootDirectory);
            if(!file.exists())
            {
                // mkdir creates only the last directory level; if the parent is missing, the
                // FileOutputStream below throws FileNotFoundException, which is reported with
                // error_download.
                file.mkdir();
            }
            //parse the inputstream.. and read the bytes here
            file = new File(file, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
            try {
                byte[] data = new byte[4096];

                int total = 0;
                // read returns -1 at the end of the stream, which ends the loop; the interrupt
                // check runs before each read, so a cancel takes effect within one chunk.
                while (!isInterrupted() && (count = inputStream.read(data, 0, 4096)) >= 0)
                {
                    bos.write(data, 0, count);
                    total += count;
                    // The running total is reported in whole kilobytes after every chunk, e.g.
                    // after 4096 + 4096 + 1000 bytes arg1 is 9192 / 1024 = 8.
                    msg = Message.obtain(fragment.downloadHandler, 1002, total / 1024, 0);
                    fragment.downloadHandler.sendMessage(msg);
                    received = true;
                }
            } finally {
                // Closing bos flushes its buffer into fos; the nested finally still closes the
                // input stream if closing the file streams throws.
                try {
                    bos.close();
                    fos.close();
                } finally {
                    inputStream.close();
                }
            }

            if (isInterrupted())
            {
                file.delete();
                return;
            } else {
                if (!received)
                {
                    String errorMsg = fragment.getString(R.string.error_server);
                    msg = Message.obtain(fragment.downloadHandler, 1005, 0, 0, errorMsg);
                    fragment.downloadHandler.sendMessage(msg);
                    return;
                }
                else // If download isn't cancel
                {
                    msg = Message.obtain(fragment.downloadHandler, 1001);
                    fragment.downloadHandler.sendMessage(msg);
                }
            }

            try
            {
                // Runs on this worker thread after the completion message has gone out; any
                // exception here is reported with a fixed English text rather than a string
                // resource.
                fragment.openPdf(file);
            }
            catch (Exception e)
            {
                String errorMsg = "No Application Available to View this file";
                msg = Message.obtain(fragment.downloadHandler, 1005, 0, 0, errorMsg);
                fragment.downloadHandler.sendMessage(msg);
            }
        }
        catch (MalformedURLException e)
        {
            String errorMsg = fragment.getString(R.string.error_download);
            msg = Message.obtain(fragment.downloadHandler, 1005, 0, 0, errorMsg);
            fragment.downloadHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            String errorMsg = fragment.getString(R.string.error_download);
            msg = Message.obtain(fragment.downloadHandler, 1005, 0, 0, errorMsg);
            fragment.downloadHandler.sendMessage(msg);
        } catch (Exception e) {
            String errorMsg = fragment.getString(R.string.error_server);
            msg = Message.obtain(fragment.downloadHandler, 1005, 0, 0, errorMsg);
            fragment.downloadHandler.sendMessage(msg);
        }
    }
}
