/*
 * Shows an asset form's barcode field, which either launches a scanner activity or draws the typed
 * text as a barcode image, depending on whether behaviour is "scanner" or "generator". createView
 * inflates the layout and binds the button and text field, and the init block then labels and
 * wires them. In generator mode the button opens a list dialog of formats, and the picked label
 * goes to setGeneratebarcode, which encodes the text field with ZXing and draws the result into
 * the barcodeimage view. barcodeAnswer holds the current value and is shared by qrcode_value,
 * answer, setAnswer and setGeneratebarcode.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetBarcodeActivity
import com.alnodor.v4.Setup.Assets.models.AssetParams

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

import uk.me.lewisdeane.ldialogs.CustomListDialog

/**
 * When readOnly is true, the delete and action buttons are hidden during construction; a null
 * behaviour, or any value other than "scanner" or "generator", leaves the action button with no
 * effect.
 */
class AssetBarcode(context: Context?, assetParams_: AssetParams, var behaviour: String?, private var readOnly: Boolean) : AssetMain(context, assetParams_) {

    lateinit var barcode_btn: Button
    lateinit var generatebarcode_data: EditText
    lateinit var customListDialog: CustomListDialog
    internal var onCustomListItemListener: CustomListDialog.ListClickListener
    internal var activity: FragmentActivity
    private var barcodeAnswer = ""
    var qrcode_value: String
        get() = barcodeAnswer
        set(qrCode) {
            this.barcodeAnswer = qrCode
        }

    init {
        activity = context as FragmentActivity
        // barcode_btn and generatebarcode_data are lateinit, so createView must have assigned them
        // before this block runs, or these accesses throw.
        if (behaviour != null) {

            when (behaviour) {
                "scanner" -> barcode_btn.text = context.getString(R.string.scan)
                "generator" -> {
                    barcode_btn.text = context.getString(R.string.generate)
                    generatebarcode_data.hint = context.getString(R.string.hint)
                    // Generator mode makes the text field editable; setBitmap disables it again
                    // once an answer is set.
                    generatebarcode_data.isEnabled = true
                }
            }
        }
        barcode_btn.setOnClickListener {
            if (behaviour != null) {
                if (behaviour == "scanner") {
                    launchScanner()
                } else if (behaviour == "generator") {
                    showGenerateDialog()
                }
            }
        }
        val delete_btn = findViewById<Button>(R.id.delete_btn)

        // Clearing goes through setAnswer(""), which empties barcodeAnswer and the text field; in
        // generator mode setGeneratebarcode then returns early on the empty text, so no new image
        // is drawn.
        delete_btn!!.setOnClickListener {
            findViewById<ImageView>(R.id.barcodeimage)!!.setImageBitmap(null)
            findViewById<ImageView>(R.id.barcodeimage)!!.setImageDrawable(null)
            setAnswer("")
        }

        if (readOnly) {
            val delete_btn = findViewById<Button>(R.id.delete_btn)
            delete_btn!!.visibility = View.GONE
            barcode_btn.visibility = View.GONE
        }

        // The chosen item's text is the format label matched in setGeneratebarcode;
        // showGenerateDialog attaches this listener to each dialog it builds.
        onCustomListItemListener = CustomListDialog.ListClickListener { position, items, item -> setGeneratebarcode(item) }

    }

    override fun createView(): View {
        this.view = LayoutInflater.from(context).inflate(R.layout.dynamic_barcode, null)
        this.view?.let {
            barcode_btn = it.findViewById<Button>(R.id.barcode_btn)!!
            generatebarcode_data = it.findViewById<EditText>(R.id.generatebarcodeValue)!!
        }

        return view as View
    }


    override val answer: String get() {
        return barcodeAnswer
    }

    public override fun setAnswer(answer: String) {
        this.barcodeAnswer = answer
        setBitmap(answer, BarcodeFormat.QR_CODE)
    }

    fun setBitmap(answer: String, format: BarcodeFormat) {
        this.barcodeAnswer = answer
        generatebarcode_data.setText(answer)
        generatebarcode_data.isEnabled = false
        // format.toString() gives the enum name, for example "QR_CODE", which matches none of the
        // dialog labels, so setGeneratebarcode takes its else branch and draws a QR code from the
        // text just set.
        if (behaviour.equals("generator")) {
            generatebarcode_data.setText(answer)
            setGeneratebarcode(format.toString())
        }
    }

    fun setView(readOnly: Boolean) {
        this.readOnly = readOnly
    }

    // Encodes the entered text in the format picked from the dialog
    fun setGeneratebarcode(s: String) {

        // The content is re-read from the text field, not taken from s, so typed edits take
        // precedence over any earlier answer; empty text returns before the image is touched.
        barcodeAnswer = generatebarcode_data.text.toString()
        if (barcodeAnswer.isEmpty()) return

        // The size hints are half the ImageView's laid-out size: a 600x400 view is encoded at
        // 300x200, and before layout both values are 0.
        val i_width = findViewById<ImageView>(R.id.barcodeimage)!!.width / 2
        val i_height = findViewById<ImageView>(R.id.barcodeimage)!!.height / 2

        var matrix: BitMatrix
        when (s) {
            "Barcode-39" -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.CODE_39, i_width, i_height)
            "Data Matrix" -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.DATA_MATRIX, i_width, i_height)
            "PDF 417" -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.PDF_417, i_width, i_height)
            "AZTEC" -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.AZTEC, i_width, i_height)
            "QR Code" -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.QR_CODE, i_width, i_height)
            "Barcode" -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.CODE_128, i_width, i_height)
            else -> matrix = MultiFormatWriter().encode(barcodeAnswer, BarcodeFormat.QR_CODE, i_width, i_height)
        }
        val width = matrix!!.width
        val height = matrix!!.height
        // Pixels are stored row by row: with width 300, module (5, 2) lands at index 2*300+5 = 605
        // and is black where the matrix bit is set.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        findViewById<ImageView>(R.id.barcodeimage)!!.setImageBitmap(bitmap)
    }

    private fun showGenerateDialog() {

        // The format dialog only opens when there is text to encode; otherwise a toast asks for
        // it.
        if (generatebarcode_data.text == null || generatebarcode_data.text.length == 0) {

            Toast.makeText(activity, "Please enter barcode text", Toast.LENGTH_LONG).show()
            return
        }
        val builder = CustomListDialog.Builder(activity, R.string.choose_options, R.array.qrcode_type)
        builder.itemColorRes(R.color.default_blue)

        customListDialog = builder.build()
        customListDialog!!.show()
        // The listener is attached after show, on the dialog just built, so every new dialog gets
        // the same handler.
        customListDialog!!.setListClickListener(onCustomListItemListener)


    }

    private fun launchScanner() {
        // This view's tag is passed as the "tag" extra, and the activity is started with request
        // code 1 for its result.
        val intent = Intent(activity, AssetBarcodeActivity::class.java)
        intent.putExtra("tag", tag.toString())
        activity.startActivityForResult(intent, 1)
    }

}
