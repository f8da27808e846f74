/*
 * Carries an image File with its part ID and description, none of which is nullable.
 */
package com.alnodor.v4.myvan.models

import java.io.File

class UploadImageEvent(var imageFile: File, var partID: Int, var description: String)
