/*
 * Runs on its own thread to copy an already opened input stream into a named file under
 * DBModel.Files.rootDirectory, reporting each stage to a UI handler. The constructor used picks
 * the receiver: fragment.handler by default, or activity.downloadHandler when useActivity is set.
 * Both branches post the same what-codes. Before copying they post 1004 and then 1000 with the
 * file name, and after each chunk they post 1002 with the kilobyte count. On success they post
 * 1001 and call openPdf; on failure they post 1005 with an error text. Interrupting the thread
 * stops the copy loop and deletes the file without posting a final message.
 */
package com.alnodor.v4.Jobs.Invoice.Model;

import android.os.Message;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceListFragment;
import com.alnodor.v4.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;

public class DownloadInvoicePdf extends Thread {

    /**
     * Stays null if a null stream is passed; the first read then throws, and run() ends by posting
     * 1005 with the server error text.
     */
    private InputStream inputStream;
    private String fileName;
    private InvoiceAddEditActivity activity;
    private InvoiceListFragment fragment;
    /**
     * Expected size in bytes. It is used only to fill the total in message 1000, after division by
     * 1024.
     */
    private int totalBytes;
    /**
     * hasData becomes true after the first chunk is written. For an empty stream it stays false,
     * and run() reports a server error instead of opening the file.
     */
    boolean hasData = false, useActivity = false;

    /**
     * Only this constructor sets useActivity, so run() reports through activity.downloadHandler.
     */
    public DownloadInvoicePdf(InvoiceAddEditActivity activity, InputStream inputStream, String fileName, int totalBytes) {
        this.fileName = fileName;
        this.totalBytes = totalBytes;
        if (inputStream != null) {
            this.inputStream = inputStream;
        }
        this.activity = activity;
        useActivity = true;
    }

    /**
     * Leaves useActivity false, so run() reports through fragment.handler and never touches the
     * null activity.
     */
    public DownloadInvoicePdf(InvoiceListFragment fragment, InputStream inputStream, String fileName, int totalBytes) {
        this.fileName = fileName;
        this.totalBytes = totalBytes;
        if (inputStream != null) {
            this.inputStream = inputStream;
        }
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The two branches differ in their receiver, and in that only the fragment branch deletes
        // the file when copying throws.
        if(!useActivity) {
            Message startDownload = Message.obtain(fragment.handler, 1004, 0, 0, fileName);
            fragment.handler.sendMessage(startDownload);

            try {
                int progress;
                int downloadedSize = 0;
                // Integer division gives whole kilobytes rounded down: 10000 bytes becomes 9, and
                // anything under 1024 becomes 0.
                int totalSize = totalBytes / 1024;
                Message whatToShow = Message.obtain(fragment.handler, 1000, totalSize, 0, fileName);
                fragment.handler.sendMessage(whatToShow);

                File rootpath = new File(DBModel.Files.rootDirectory);
                if (!rootpath.exists()) {
                    // mkdir creates only the last directory level, and its result is not checked.
                    // If the directory is still missing, opening the output stream throws
                    // FileNotFoundException, which ends in 1005 with error_download.
                    rootpath.mkdir();
                }
                File pdfFile = new File(rootpath, fileName);

                // Create a File output Stream
                FileOutputStream fos = new FileOutputStream(pdfFile);

                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos, 4096);

                byte[] buffer = new byte[4096];//Create a buffer

                int len = 0;//bytes read in one pass

                try {
                    // The interrupt flag is checked only here, between chunks, so a read already
                    // in progress finishes first.
                    while (!this.isInterrupted()) {
                        // Returns up to 4096 bytes, possibly fewer; -1 means end of stream and
                        // ends the loop.
                        len = this.inputStream.read(buffer, 0, 4096);
                        if (len < 0) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, len);

                        downloadedSize += len;
                        // Progress is cumulative whole kilobytes: after two full chunks, 8192
                        // bytes gives 8.
                        progress = downloadedSize / 1024;
                        // One 1002 message is posted per chunk, so a 1 MB stream read in full
                        // 4096-byte chunks posts 256 of them.
                        Message updateProgress = Message.obtain(fragment.handler, 1002, progress, 0);
                        fragment.handler.sendMessage(updateProgress);
                        hasData = true;
                    }
                } catch (Exception e) {
                    // A failed read or write removes the partial file before the error is posted.
                    pdfFile.delete();
                    // Rethrowing skips the success path. The finally block still closes every
                    // stream, and the outer catch then posts the 1005 error.
                    throw e;
                } finally {
                    //close the output stream when complete
                    try {
                        // Closing the buffered stream flushes its last bytes into the file. The
                        // nested finally closes the input even if this close throws.
                        bufferedOutputStream.close();
                        fos.close();
                    } finally {
                        inputStream.close();
                    }
                }

                // An interrupt leaves a partial file, so the file is removed and the method
                // returns without posting 1001 or 1005.
                if (this.isInterrupted()) {
                    pdfFile.delete();
                    return;
                }

                if (!this.hasData) {
                    String error = fragment.getString(R.string.error_server);
                    Message show = Message.obtain(fragment.handler, 1005, 0, 0, error);
                    fragment.handler.sendMessage(show);
                    return;
                }
                // 1001 is posted before openPdf, so it is sent even when opening fails and a 1005
                // follows.
                Message done = Message.obtain(fragment.handler, 1001);
                fragment.handler.sendMessage(done);

                try {
                    fragment.openPdf(pdfFile);
                } catch (Exception e) {
                    // The fallback below posts the server error text only if building or sending
                    // the fixed-text message throws.
                    try {
                        int online = 0;
                        Message show = Message.obtain(fragment.handler, 1005, online, 0, "No Application Available to View this file");
                        fragment.handler.sendMessage(show);
                    } catch (Exception e3) {
                        String error = fragment.getString(R.string.error_server);
                        Message show = Message.obtain(fragment.handler, 1005, 0, 0, error);
                        fragment.handler.sendMessage(show);
                    }

                }

            } catch (MalformedURLException e) {
                String error = fragment.getString(R.string.error_download);
                Message show = Message.obtain(fragment.handler, 1005, 0, 0, error);
                fragment.handler.sendMessage(show);
            } catch (FileNotFoundException e) {
                // A missing output file or directory lands here and reports error_download; every
                // other failure falls to the general catch and reports error_server.
                String error = fragment.getString(R.string.error_download);
                Message show = Message.obtain(fragment.handler, 1005, 0, 0, error);
                fragment.handler.sendMessage(show);
            } catch (Exception e) {
                String error = fragment.getString(R.string.error_server);
                Message show = Message.obtain(fragment.handler, 1005, 0, 0, error);
                fragment.handler.sendMessage(show);
            }
        }else {

            // Same message sequence as the fragment branch, addressed to activity.downloadHandler,
            // with the activity supplying strings and openPdf.
            Message startDownload = Message.obtain(activity.downloadHandler, 1004, 0, 0, fileName);
            activity.downloadHandler.sendMessage(startDownload);

            try {

                int progress;
                int downloadedSize = 0;
                int totalSize = totalBytes / 1024;
                Message whatToShow = Message.obtain(activity.downloadHandler, 1000, totalSize, 0, fileName);
                activity.downloadHandler.sendMessage(whatToShow);

                File rootpath = new File(DBModel.Files.rootDirectory);
                if (!rootpath.exists()) {
                    rootpath.mkdir();
                }
                File pdfFile = new File(rootpath, fileName);

                // Create a File output Stream
                FileOutputStream fos = new FileOutputStream(pdfFile);

                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos, 4096);

                byte[] buffer = new byte[4096];//Create a buffer

                int len = 0;//bytes read in one pass

                try {
                    while (!this.isInterrupted()) {
                        len = this.inputStream.read(buffer, 0, 4096);
                        if (len < 0) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, len);

                        downloadedSize += len;
                        progress = downloadedSize / 1024;
                        Message updateProgress = Message.obtain(activity.downloadHandler, 1002, progress, 0);
                        activity.downloadHandler.sendMessage(updateProgress);
                        hasData = true;
                    }
                } finally {
                    //close the output stream when complete
                    try {
                        bufferedOutputStream.close();
                        fos.close();
                    } finally {
                        inputStream.close();
                    }
                }

                // As in the fragment branch, an interrupt deletes the file and posts nothing
                // further.
                if (this.isInterrupted()) {
                    pdfFile.delete();
                    return;
                }

                if (!this.hasData) {
                    String error = activity.getString(R.string.error_server);
                    Message show = Message.obtain(activity.downloadHandler, 1005, 0, 0, error);
                    activity.downloadHandler.sendMessage(show);
                    return;
                }
                Message done = Message.obtain(activity.downloadHandler, 1001);
                activity.downloadHandler.sendMessage(done);

                try {
                    // Any exception thrown by openPdf is reported as 1005 with a fixed English
                    // text rather than a string resource.
                    activity.openPdf(pdfFile);
                } catch (Exception e) {
                    try {
                        int online = 0;
                        Message show = Message.obtain(activity.downloadHandler, 1005, online, 0, "No Application Available to View this file");
                        activity.downloadHandler.sendMessage(show);
                    } catch (Exception e3) {
                        String error = activity.getString(R.string.error_server);
                        Message show = Message.obtain(activity.downloadHandler, 1005, 0, 0, error);
                        activity.downloadHandler.sendMessage(show);
                    }
                }


            } catch (MalformedURLException e) {
                String error = activity.getString(R.string.error_download);
                Message show = Message.obtain(activity.downloadHandler, 1005, 0, 0, error);
                activity.downloadHandler.sendMessage(show);
            } catch (FileNotFoundException e) {
                String error = activity.getString(R.string.error_download);
                Message show = Message.obtain(activity.downloadHandler, 1005, 0, 0, error);
                activity.downloadHandler.sendMessage(show);
            } catch (Exception e) {
                String error = activity.getString(R.string.error_server);
                Message show = Message.obtain(activity.downloadHandler, 1005, 0, 0, error);
                activity.downloadHandler.sendMessage(show);
            }
        }
    }
}
