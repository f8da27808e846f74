/*
 * Copies one attachment stream to local storage on a worker thread and reports each stage to the
 * owning fragment through its handler. The constructor only stores the fragment, stream and file
 * facts, and run does all the work: it announces the start, checks that the destination stays in
 * the files directory, copies in 4096-byte chunks until the stream ends or the thread is
 * interrupted, then closes both streams. After a complete copy the file type decides whether the
 * fragment is told to offer image options or a viewer is opened. The thread closes the input
 * stream it was given.
 */
package com.alnodor.v4.common.AttachedFiles.Model;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a stored attachment's stream to DBModel.Files.rootDirectory under its stored name on its
 * own thread and reports to the fragment's handler: 1004 (started), 1000 (size in KB), 1002
 * (progress in KB), then 1006 for images (the fragment offers its options) or 1001 after the file
 * was handed to a viewer, and 1005 with a message on failure.
 */
public class DownloadThread extends Thread {
    private InputStream inputStream;
    private String fileName;
    /**
     * Size in KB; it is cast to int for the size message, so a value such as 12.7 is sent as 12.
     */
    private double fileSize;
    private String mimeType;
    /**
     * Extension compared case-insensitively against jpg, jpeg and png to choose between the image
     * path and the viewer path.
     */
    private String fileType;
    private AttachedFilesListFragment fragment;

    public DownloadThread(AttachedFilesListFragment fragment,
                          InputStream inputStream,
                          String fileName,
                          double fileSize,
                          String mimeType,
                          String fileType) {
        this.fragment = fragment;
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.fileType = fileType;
    }

    @Override
    public void run() {
        // Sent before the try block, so the fragment sees the start message even when the copy
        // fails at once.
        fragment.handler.sendMessage(Message.obtain(fragment.handler, 1004, 0, 0, fileName));
        try {
            // The attachment size is kept in KB already.
            Message sizeMessage = Message.obtain(fragment.handler, 1000, (int) fileSize, 0, fileName);
            fragment.handler.sendMessage(sizeMessage);
            File directory = new File(DBModel.Files.rootDirectory);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File destinationFile = new File(directory, fileName);
            // The stored name must stay inside the files directory.
            String basePath = directory.getCanonicalPath();
            // Without the trailing separator, a base of "/data/files" would also accept a sibling
            // such as "/data/files2/x", because that path starts with the same text.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Canonical paths resolve "..", so a stored name like "../x" points outside the
            // directory, fails this test and ends in the 1005 download error.
            if (!destinationFile.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid attachment file name");
            }
            FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
            BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream, 4096);
            byte[] buffer = new byte[4096];
            int totalData = 0;
            try {
                // The interrupt flag is checked only before each read, so a cancel takes effect
                // once the current read returns.
                while (!isInterrupted()) {
                    int byteRead = inputStream.read(buffer, 0, buffer.length);
                    if (byteRead < 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, byteRead);
                    totalData += byteRead;
                    // One progress message per chunk; integer division truncates, so 5000 bytes
                    // copied is reported as 4 KB.
                    fragment.handler.sendMessage(Message.obtain(fragment.handler, 1002, totalData / 1024, 0));
                }
            } finally {
                // Closing the buffered stream flushes its last bytes; the nested finally closes
                // the input stream even if closing the output throws.
                try {
                    outputStream.close();
                    fileOutputStream.close();
                } finally {
                    inputStream.close();
                }
            }

            if (isInterrupted()) {
                // A cancelled copy leaves no partial file behind.
                destinationFile.delete();
                // A cancelled copy sends no further message.
                return;
            }
            if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {
                fragment.handler.sendMessage(Message.obtain(fragment.handler, 1006));
            } else {
                try {
                    Intent openDownloadedFile = new Intent(Intent.ACTION_VIEW);
                    Uri fileUri = GeneralMethods.getFileUri(fragment.getActivity(), destinationFile);
                    openDownloadedFile.setDataAndType(fileUri, mimeType);
                    openDownloadedFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fragment.startActivity(openDownloadedFile);
                    fragment.handler.sendMessage(Message.obtain(fragment.handler, 1001));
                } catch (Exception e) {
                    fragment.handler.sendMessage(Message.obtain(fragment.handler, 1005, 0, 0, fragment.getString(R.string.error_noapplication_view)));
                }
            }
        } catch (Exception e) {
            // Any failure before this point, such as creating the directory, the path check or a
            // write, is reported with the generic download error.
            fragment.handler.sendMessage(Message.obtain(fragment.handler, 1005, 0, 0, fragment.getString(R.string.error_download)));
        }
    }
}
