/*
 * Copies an already opened photo stream into a file under DBModel.Files.rootDirectory on a
 * background thread, then hands the finished file, with photoUuid and position, to the fragment's
 * addPhoto. Start, size, progress, completion and error Messages go to the fragment's
 * messageHandler, in the same sequence DownloadPdf uses. There is no check for an empty stream, so
 * a zero-byte file is still reported complete and passed on. Any failure other than
 * FileNotFoundException is shown with the error_internet_connection text.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Message;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.TodosCompleteViewFragment;
import com.alnodor.v4.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;

/** DownloadPhotos downloads the attached photo(s) to a job(todo)
 *
 */
public class DownloadPhotos extends Thread
{
    private TodosCompleteViewFragment fragment;
    private InputStream inputStream;
    private String fileName;
    private String photoUuid;
    private int totalSize;

    /**
     * Passed unchanged to addPhoto; this class does not otherwise use it.
     */
    int position = 0;

    //constructor method
    public DownloadPhotos(TodosCompleteViewFragment fragment, InputStream inputStream, String fileName, int totalSize, String photoUuid, int position)
    {
        this.fileName = fileName;
        this.totalSize = totalSize;
        this.photoUuid = photoUuid;
        this.position = position;

        // Without a stream the field stays null and the first read throws, which the final catch
        // reports with error_internet_connection.
        if (inputStream != null) {
            this.inputStream = inputStream;
        }
        this.fragment = fragment;
    }

    //writes the stream to a file and reports the progress to the fragment
    public void run()
    {
        Message msg = Message.obtain(fragment.messageHandler, 1004, 0, 0, fileName);
        fragment.messageHandler.sendMessage(msg);

        try
        {
            int count=0;
            // arg1 is totalSize in whole kilobytes, truncated, e.g. 2048000 bytes gives 2000.
            msg = Message.obtain(fragment.messageHandler, 1000, totalSize / 1024, 0, fileName);
            fragment.messageHandler.sendMessage(msg);


            File file = new File(DBModel.Files.rootDirectory);
            if(!file.exists())
            {
                // Creates only the last directory level; a missing parent makes the
                // FileOutputStream throw FileNotFoundException, which is shown as error_download.
                file.mkdir();
            }
            //parse the inputstream.. and read the bytes here
            file = new File(file, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);

            try
            {
                byte[] data = new byte[4096];

                int total = 0;
                // Stops at the end of the stream, when read returns -1, or when interrupted, which
                // is checked before each 4096-byte read.
                while (!isInterrupted() && (count = inputStream.read(data, 0, 4096)) >= 0)
                {
                    bos.write(data, 0, count);
                    total += count;
                    // arg1 is the running total in whole kilobytes, so while fewer than 1024 bytes
                    // have arrived it reports 0.
                    msg = Message.obtain(fragment.messageHandler, 1002, total / 1024, 0);
                    fragment.messageHandler.sendMessage(msg);
                }
            }
            finally
            {
                // The input stream is closed in the inner finally even when closing the file
                // streams throws.
                try
                {
                    bos.close();
                    fos.close();
                }
                finally
                {
                    inputStream.close();
                }
            }

            // An interrupted copy deletes the partial file and skips both the completion message
            // and addPhoto.
            if (isInterrupted())
            {
                file.delete();
                return;
            } else {
                msg = Message.obtain(fragment.messageHandler, 1001);
                fragment.messageHandler.sendMessage(msg);
            }

            fragment.addPhoto(file, photoUuid, position); //passes the downloaded photo to the fragment
        }
        catch (MalformedURLException e)
        {
            String errorMsg = fragment.getString(R.string.error_download);
            msg = Message.obtain(fragment.messageHandler, 1005, 0, 0, errorMsg);
            fragment.messageHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            String errorMsg = fragment.getString(R.string.error_download);
            msg = Message.obtain(fragment.messageHandler, 1005, 0, 0, errorMsg);
            fragment.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            String errorMsg = fragment.getString(R.string.error_internet_connection);
            msg = Message.obtain(fragment.messageHandler, 1005, 0, 0, errorMsg);
            fragment.messageHandler.sendMessage(msg);
        }
    }
}
