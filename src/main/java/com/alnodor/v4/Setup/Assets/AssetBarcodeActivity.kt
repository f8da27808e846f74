/*
 * Scans one barcode with the CodeScanner library and returns it to the calling activity. onCreate
 * sets the scanner to all formats in single-scan mode and asks for the camera permission when
 * needed. mPermissionGranted then decides whether onResume starts the preview, and a granted
 * request starts the preview directly. The first decode shows a toast, puts the text, the format
 * and the caller's tag into the result with result code 1, and finishes. onPause releases the
 * camera, and a tap on the scanner view restarts the preview.
 */
package com.alnodor.v4.Setup.Assets

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ScanMode
import com.alnodor.v4.R

import com.google.zxing.Result

class AssetBarcodeActivity: AppCompatActivity() {
    private lateinit var codeScanner: CodeScanner
    /**
     * Set only in onCreate and in the permission callback; it gates the preview in onResume.
     */
    var mPermissionGranted: Boolean = false


    private fun onScanClick(view: View) {
        // In single-scan mode the preview stops after a decode, so a tap starts it again.
        codeScanner.startPreview()
    }

    private fun onBarcodeDetected(result: Result) {
        // Decode and error callbacks can arrive off the main thread, so the toasts and finish run
        // on the UI thread.
        this.runOnUiThread {
            showScanResult(result)
        }

    }

    private fun showScanResult(result: Result) {
        // Show toast with scan result
        Toast.makeText(this, "Scan result: ${result.getText()}", Toast.LENGTH_LONG).show()
        val i = Intent()
        i.putExtra("barcode",result.getText())
        i.putExtra("barcodeformat",result.getBarcodeFormat() )
        i.putExtra("tag", getIntent().getStringExtra("tag"))
        // Callers must test for result code 1, which is not RESULT_OK. The format extra is the
        // BarcodeFormat enum, and the tag extra is the tag the caller sent, or null.
        setResult(1, i)
        finish()

    }

    private fun onCameraError(it: Exception) {
        this.runOnUiThread {
            showCameraError(it)
        }


    }

    private fun showCameraError(it: Exception) {
        // Show toast with error description
        Toast.makeText(this, "Camera initialization error: ${it.message}",
                Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.barcode_activity)
        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView)
        codeScanner.setCamera(-1)
        codeScanner.setFormats(CodeScanner.ALL_FORMATS)
        codeScanner.setAutoFocusMode(AutoFocusMode.SAFE)
        codeScanner.setScanMode(ScanMode.SINGLE)
        codeScanner.setAutoFocusEnabled(true)

        // Request camera runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionGranted = false
                // Request code 1 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
            } else {
                mPermissionGranted = true
            }
        }else {
            // Before Android 6.0 the permission is granted at install time.
            mPermissionGranted = true
        }

        codeScanner.setDecodeCallback {
            onBarcodeDetected(it)
        }
        codeScanner.setErrorCallback {
            onCameraError(it) }

        scannerView!!.setOnClickListener {
            onScanClick(it)
        }



    }

    override fun onPause() {

        // The camera is released before pausing; onResume starts the preview again when the
        // permission is held.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        // grantResults can be empty when the request is interrupted, so it is checked before it is
        // indexed.
        if (requestCode == 1) { if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPermissionGranted = true
            // Permission has been granted, start camera preview
            codeScanner.startPreview()
        } else { mPermissionGranted = false
            // Permission request was denied.
            Toast.makeText(this, "You need to give permission for the camera to use this feature",
                    Toast.LENGTH_LONG).show()

        }
        }
    }

    override fun onResume() {
        super.onResume()
        if(mPermissionGranted){
            codeScanner.startPreview()
        }

    }

}
