/*
 * Holds a selected file name and whether that file is flagged as an error.
 */
package com.alnodor.v4.myvan.models

class FileImageDetails
{
    var selected_file_name: String? = null
    var isErrorFile: Boolean = false
}
