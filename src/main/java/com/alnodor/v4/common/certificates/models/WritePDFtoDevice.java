/*
 * Copies a PDF from an InputStream into a file under DBModel.Files.rootDirectory on a background
 * thread. It reports each stage to the DownloadCertificate's activityHandler as Messages:
 * connecting started, download started with the total size in KiB, progress after every chunk,
 * then complete or an error. After a non-empty copy it calls viewFiles to open the file and
 * reports an error if that returns false. The thread owns the input stream and closes it when run
 * ends. Interrupting the thread stops the copy between chunks and deletes the partial file without
 * sending a completion message.
 */
package com.alnodor.v4.common.certificates.models;

import android.content.Context;
import android.os.Message;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class WritePDFtoDevice extends Thread {

    /**
     * Used for both the read buffer and the BufferedOutputStream, so each loop pass moves at most
     * 4096 bytes.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 4096;
    private InputStream instream;
    private String fileName;
    /**
     * Bytes as given by the caller. It is only divided down to KiB for the download-started
     * message and never checked against the bytes actually read.
     */
    private int fileSize;
    /**
     * Set after the first chunk is copied. With a 4096-byte length, read returns either at least
     * one byte or -1, so false here means the stream was empty at once.
     */
    boolean isValidFile = false;
    private DownloadCertificate certificateViewActivity;

    Context mContext;

    /**
     * Constructeur du Thread
     */
    public WritePDFtoDevice(DownloadCertificate ctx, InputStream data,
                            String fileName, int fileSize, Context context) {
        this.fileName = fileName;
        // .pdf is always appended, so a name already ending in .pdf becomes name.pdf.pdf.
        this.fileName = this.fileName
                + ".pdf";
        this.fileSize = fileSize;
        mContext = context;


        // A null stream leaves instream null. The first read then throws NullPointerException,
        // which the generic handler reports as error_server.
        if (data != null) {
            instream = data;
        }
        certificateViewActivity = ctx;
    }

    @Override
    public void run() {
        Message msg = Message.obtain(certificateViewActivity.activityHandler,
                DownloadCertificate.MESSAGE_CONNECTING_STARTED, 0, 0, this.fileName);
        certificateViewActivity.activityHandler.sendMessage(msg);
        FileOutputStream fout = null;
        BufferedOutputStream out = null;
        try {
            // Integer division truncates toward zero. A fileSize of 5000 gives 4 in arg1, and
            // anything under 1024 gives 0.
            int totalSize = this.fileSize / 1024;

            msg = Message.obtain(certificateViewActivity.activityHandler,
                    DownloadCertificate.MESSAGE_DOWNLOAD_STARTED, totalSize, 0,
                    this.fileName);
            certificateViewActivity.activityHandler.sendMessage(msg);
            File fileDirectory = new File(
                    DBModel.Files.rootDirectory);
            // mkdir creates only the last path level and its result is ignored. If a parent is
            // missing, the FileOutputStream below throws FileNotFoundException and error_download
            // is reported.
            if (!fileDirectory.exists())
                fileDirectory.mkdir();

            /**remove slashes and dashes*/
            String fileNameWithoutDashes = this.fileName.replaceAll("/", "").replaceAll("-","");
            // Example: the name "CERT-12/3" has become "CERT-12/3.pdf" and is stored as
            // "CERT123.pdf". Two names that differ only in slashes or dashes map to the same file.
            File pdfFile = new File(fileDirectory, fileNameWithoutDashes);
            // Opening the stream truncates any earlier file of the same name.
            fout = new FileOutputStream(pdfFile);
            out = new BufferedOutputStream(fout,
                    DOWNLOAD_BUFFER_SIZE);
            byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
            int bufRead = 0;
            int bufTotal = 0;
            try {
                // The interrupt flag is checked only between chunks. A read that is blocked
                // waiting for data is not woken by it.
                while (!isInterrupted()) {
                    bufRead = instream.read(buffer, 0, DOWNLOAD_BUFFER_SIZE);
                    if (bufRead < 0) {
                        break;
                    }
                    out.write(buffer, 0, bufRead);
                    bufTotal += bufRead;
                    // Cumulative KiB, the same unit as totalSize. After three full chunks bufTotal
                    // is 12288, so progress is 12. No obj is attached to this message.
                    int progress = bufTotal / 1024;
                    msg = Message.obtain(certificateViewActivity.activityHandler,
                            DownloadCertificate.MESSAGE_UPDATE_PROGRESS_BAR, progress, 0);
                    certificateViewActivity.activityHandler.sendMessage(msg);

                    isValidFile = true;

                }
            } finally {
                // out closes before fout so buffered bytes are flushed into the file first. The
                // nested finally still closes instream if closing either output stream throws.
                try {
                    out.close();
                    fout.close();
                } finally {
                    instream.close();
                }
            }
            // The file is deleted only after its streams are closed. On this path no complete or
            // error message is sent.
            if (this.isInterrupted()) {
                pdfFile.delete();
            } else {
                //check that some data was written to the file
                if(isValidFile){

                    msg = Message.obtain(certificateViewActivity.activityHandler,
                            DownloadCertificate.MESSAGE_DOWNLOAD_COMPLETE);
                    certificateViewActivity.activityHandler.sendMessage(msg);

                    /**see if the file is opened successfully*/
                    boolean fileOpenSuccess = certificateViewActivity.viewFiles(pdfFile);
                    // viewFiles runs on this worker thread, not the handler's. A false result
                    // sends error_pdf after MESSAGE_DOWNLOAD_COMPLETE has already gone out, so the
                    // handler can receive both messages.
                    if (!fileOpenSuccess){
                        String errorMsg = mContext.getString(R.string.error_pdf);
                        msg = Message.obtain(certificateViewActivity.activityHandler,
                                DownloadCertificate.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
                                errorMsg);
                        certificateViewActivity.activityHandler.sendMessage(msg);
                    }

                }else {

                    // An empty stream is reported as a server error, and the empty file is left on
                    // disk.
                    String serverError = mContext.getString(R.string.error_server);
                    msg = Message.obtain(certificateViewActivity.activityHandler,
                            DownloadCertificate.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
                            serverError);
                    certificateViewActivity.activityHandler.sendMessage(msg);

                }
            }
        } catch (MalformedURLException e) {
            // Every failure path sends MESSAGE_ENCOUNTERED_ERROR with a localized message as the
            // Message object.
            String errorMsg = mContext.getString(R.string.error_download);
            msg = Message.obtain(certificateViewActivity.activityHandler,
                    DownloadCertificate.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errorMsg);
            certificateViewActivity.activityHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            String errorMsg = mContext.getString(R.string.error_download);
            msg = Message.obtain(certificateViewActivity.activityHandler,
                    DownloadCertificate.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errorMsg);
            certificateViewActivity.activityHandler.sendMessage(msg);
        } catch (Exception e) {
            // This also covers IOExceptions thrown while reading, writing or closing, and the
            // NullPointerException from a null stream.
            String errorMsg = mContext.getString(R.string.error_server);
            msg = Message.obtain(certificateViewActivity.activityHandler,
                    DownloadCertificate.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errorMsg);
            certificateViewActivity.activityHandler.sendMessage(msg);
        } finally {
            // Needed for paths where the inner finally never ran. For example, if the
            // FileOutputStream constructor throws, out is still null and instream is still open.
            closeQuietly(out);
            closeQuietly(fout);
            closeQuietly(instream);
        }
    }

    /**
     * Ignores null and swallows only IOException, so cleanup cannot replace the error message
     * already sent. Any other exception from close still propagates.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
