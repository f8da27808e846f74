/*
 * Field type strings that the form code compares with Field.type and AssetParams.fieldType using
 * exact, case-sensitive equality, so a stored type must match one of these values character for
 * character.
 */
package com.alnodor.v4.Setup.Assets

val SIMPLE_TEXT = "text"
val SECTION = "section"
val DYNAMIC_DROPDOWN = "dynamic_dropdown"
val TEXTAREA = "textarea"
val NUMBER = "number"
val CHECKBOX = "checkbox"
val SINGLECHECKBOX = "Single checkbox"
val CHECKBOX_LIST = "checkboxlist"
val DROPDOWN_LIST = "dropdownlist"
val RADIO = "radiolist"
val DATE = "date"
val TIME = "time"
val TOGGLE = "toggle"
val TOGGLE_PREDEFINED = "predefined_toggle"
val BARCODE = "barcode"
val IMAGE = "image"
val DECIMAL = "decimal"
val SUB_DROPDOWN = "sub_dropdown"
val ENGINEER_FIELD = "user_field"
val FORUMALA = "formula"
val COLUMN = "column"
val COMPUTATIONAL = "Computational"
val INPUT_MEASUREMENT = "input_measuremtn"
val NESTED_DROPDOWN = "nested_dropdown"
    /**
     * A mutable top-level property that any code can read or write.
     */
    var CAMERA_QUESTION_UUID= ""
