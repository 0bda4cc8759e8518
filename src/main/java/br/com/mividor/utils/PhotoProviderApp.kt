package br.com.mividor.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor

import java.io.File

class PhotoProviderApp : ContentProvider() {
    companion object {
        /**
         * The authority here names a package other than this class's own, so URIs built by
         * getPhotoUri resolve to whichever provider is registered under that string.
         */
        private const val contentProvider = "br.com.belmenex.pos.utils.PhotoProviderApp"
        fun getPhotoUri(file: File): Uri {
            val uri = Uri.fromFile(file)
            // A "content" URI with the path, query and fragment of Uri.fromFile, so the file is
            // handed on through this provider's openFile.
            return Uri.Builder()
                    .authority(contentProvider)
                    .scheme("content")
                    .path(uri.path)
                    .query(uri.query)
                    .fragment(uri.fragment)
                    .build()
        }
    }

    /**
     * Returns true so the provider loads; every operation but openFile is a no-op returning null or
     * 0 rows.
     */
    override fun onCreate(): Boolean = true
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.parseMode(mode))
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
}
