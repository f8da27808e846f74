/*
 * Describes one file by its data string, name, type and size, each starting null.
 */
package com.alnodor.v4.myvan.models

data class PartFileDetails(

        var file_data: String? = null,

        var file_name: String? = null,

        var file_type: String? = null,

        var file_size: Int? = null
)
