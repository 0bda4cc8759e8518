/*
 * Turns a bitmap into compact JPEG bytes. toJpeg hands the input to escalaDeCinza, which removes
 * the colour and rescales the image to a width of 1024 pixels, then compresses that result in
 * memory at quality 60.
 */
package br.com.mividor.models

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import java.io.ByteArrayOutputStream

class Photo {

    /**
     * Draws the source through a zero-saturation color matrix onto an RGB_565 canvas, which keeps
     * no alpha, then rescales it and keeps the aspect ratio.
     */
    private fun escalaDeCinza(bitmap: Bitmap): Bitmap {

        val grayScaleBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)

        val canvas = Canvas(grayScaleBitmap)

        val paint = Paint()

        val colorMatrix = ColorMatrix()

        colorMatrix.setSaturation(0f)

        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)

        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // The height follows the width ratio and is truncated by toInt, so a 2048x1536 source
        // gives 1024/2048*1536 = 768.
        return Bitmap.createScaledBitmap(grayScaleBitmap, 1024, (1024.0 / bitmap.width * bitmap.height).toInt(), true)

    }

    /**
     * The gray, rescaled photo as JPEG bytes at quality 60.
     */
    fun toJpeg(bitmap: Bitmap): ByteArray {

        val baos = ByteArrayOutputStream()

        escalaDeCinza(bitmap).compress(Bitmap.CompressFormat.JPEG, 60, baos)

        return baos.toByteArray()

    }

}
