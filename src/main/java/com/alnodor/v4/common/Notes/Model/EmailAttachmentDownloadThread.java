/*
 * Runs one attachment download on a background thread and reports each stage to the owning
 * EmailDetailsFragment's handler. After the copy, it either asks the fragment to show an image or
 * launches an outside viewer. The fragment supplies the handler, the activity and the error
 * strings. Like any Thread, it must be started with start() for the work to leave the caller's
 * thread. Interrupting it stops the copy at the next loop pass.
 */
package com.alnodor.v4.common.Notes.Model;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Fragments.EmailDetailsFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the given stream into a file under DBModel.Files.rootDirectory on its own thread. It
 * closes the stream when the copy loop ends, or at once when the device is offline.
 */
public class EmailAttachmentDownloadThread extends Thread {
    private InputStream inputStream;
    private String fileName;
    private int fileSize;
    private String fileExtension;
    private EmailDetailsFragment fragment;
    /**
     * Set once per run from ConnectionDetector; it only ever changes from false to true.
     */
    boolean connected = false;

    public EmailAttachmentDownloadThread(EmailDetailsFragment fragment,
                                         InputStream inputStream,
                                         String fileName,
                                         int fileSize,
                                         String fileExtension) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileExtension = fileExtension;
        // A null stream leaves the field null. In the online branch the first read then throws,
        // and the outer catch reports the download error.
        if (inputStream != null){
            this.inputStream = inputStream;
        }
        this.fragment = fragment;
    }

    // Progress and results are posted to the fragment's handler as message codes 1000-1006.
    @Override
    public void run() {
        // Code 1004 goes out before the connectivity check, so the fragment hears of every
        // attempt, even one that then fails offline.
        Message message = Message.obtain(fragment.handler, 1004, 0, 0, fileName);
        fragment.handler.sendMessage(message);
        if (new ConnectionDetector(fragment.getActivity()).isConnected()) {
            connected = true;
        }

        if (connected) {
            try {
                // Integer division gives whole kilobytes, rounded down: 5000 bytes becomes 4, and
                // a file under 1024 bytes reports 0. The value travels in arg1 of code 1000.
                int kiloFileSize = fileSize / 1024;
                Message startMessage = Message.obtain(fragment.handler, 1000, kiloFileSize, 0, fileName);
                fragment.handler.sendMessage(startMessage);
                File file = new File(DBModel.Files.rootDirectory);
                if (!file.exists()) {
                    // mkdir creates only the last directory and its result is unchecked. If it
                    // fails, the FileOutputStream below throws and the outer catch sends the
                    // download-error message.
                    file.mkdir();
                }

                File destinationFile = new File(file, fileName);
                String basePath = file.getCanonicalPath();
                // The trailing separator stops a sibling such as /base/files2 from passing a
                // prefix check against /base/files.
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                // Canonical paths resolve ".." and links, so a name like "../x" lands outside the
                // directory and is refused; the IOException becomes the download-error message.
                if (!destinationFile.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Invalid attachment file name");
                }
                FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
                BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream, 4096);
                int BUFFER_SIZE = 4096;
                int totalData = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    // isInterrupted is checked before each read of up to 4096 bytes, and read
                    // returns -1 at end of stream.
                    while (!isInterrupted()) {
                        int byteRead = inputStream.read(buffer, 0, BUFFER_SIZE);
                        if (byteRead < 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, byteRead);
                        totalData += byteRead;
                        // One progress message goes out per chunk, carrying the running total in
                        // whole kilobytes: after 10000 bytes, 10000/1024 sends 9 in arg1 of code
                        // 1002.
                        int data = totalData/1024;
                        Message messageProgress = Message.obtain(fragment.handler, 1002, data, 0);
                        fragment.handler.sendMessage(messageProgress);
                    }
                } finally {
                    // Closing the buffered stream first flushes its last bytes to the file. The
                    // nested finally closes the input stream even if closing the output throws.
                    try {
                        outputStream.close();
                        fileOutputStream.close();
                    } finally {
                        inputStream.close();
                    }
                }

                // An interrupted copy leaves a partial file, so it is deleted and no completion
                // message is sent.
                if (isInterrupted()) {
                    destinationFile.delete();
                } else {
                    Message doneMessage = Message.obtain(fragment.handler, 1001);
                    try {
                        // Images get only code 1006, leaving display to the fragment. Other types
                        // open through ACTION_VIEW, and code 1001 follows only after startActivity
                        // returns. A null extension throws here and is reported by the same catch
                        // as a missing viewer.
                        if(fileExtension.equalsIgnoreCase("jpg") ||
                                fileExtension.equalsIgnoreCase("jpeg") ||
                                fileExtension.equalsIgnoreCase("png") ){
                            Message imageMessage = Message.obtain(fragment.handler, 1006);
                            fragment.handler.sendMessage(imageMessage);
                        } else {
                            Intent extraOpenDownloadedFile = new Intent(Intent.ACTION_VIEW);
                            Uri apkURI = GeneralMethods.getFileUri(fragment.getActivity(), destinationFile);
                            extraOpenDownloadedFile.setDataAndType(apkURI, fileExtension);
                            extraOpenDownloadedFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            fragment.startActivity(extraOpenDownloadedFile);
                            fragment.handler.sendMessage(doneMessage);
                        }
                    } catch (Exception e) {
                        Message errorMessage = Message.obtain(fragment.handler, 1005, 0, 0, fragment.getString(R.string.error_noapplication_view));
                        fragment.handler.sendMessage(errorMessage);
                    }
                }
            } catch (Exception e) {
                String errorMsg = fragment.getString(R.string.error_download);
                Message errorMessage = Message.obtain(fragment.handler, 1005, 0, 0, errorMsg);
                fragment.handler.sendMessage(errorMessage);
            }
        } else {
            // Offline, the stream is closed unread and any close failure is ignored, since the
            // error message is sent either way.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            String errorMsg = fragment.getString(R.string.error_internet_connection);
            Message errorMessage = Message.obtain(fragment.handler, 1005, 0, 0, errorMsg);
            fragment.handler.sendMessage(errorMessage);
        }
    }
}
