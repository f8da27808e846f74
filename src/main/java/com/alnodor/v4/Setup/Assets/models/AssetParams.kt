/*
 * Mutable holder for one form question: its text, validation, answer options, dependency links and
 * current answer. It has no methods, so any holder of an instance may change it. Most collection
 * fields start empty rather than null, so callers can append at once, though their nullable types
 * still allow clearing.
 */
package com.alnodor.v4.Setup.Assets.models

class AssetParams {

    var questionID: String? = null
    var questionText: String? = null
    var helpText: String? = null
    var questionhelpText: String? = null
    var required: Boolean = false
    var hasDependants: Boolean = false
    var parentDropDownQuestionUUID = ""
    var dependantQuestions: ArrayList<String>? = ArrayList()
    var visibilityDependancyQuestions = ArrayList<HashMap<String, Any>>()
    var selectedOptionID: Int = -1
    var dependantSections: List<String>? = null
    var fieldValidation: List<Validation>? = null
    var dependencyList: ArrayList<HashMap<String, Any>>? = ArrayList()
    var section_id: String? = null
    var answerOptions: ArrayList<Item>? = ArrayList()
    var fieldType: String? = null
    var defaultAnswer: List<Any>? = null
    /**
     * Linked map, so checkbox entries iterate in the order they were added.
     */
    var checkbox_values: LinkedHashMap<String, String> = LinkedHashMap()
    var constantValue: Boolean = true
    /**
     * Typed Any? so an answer of any shape, or none, can be stored.
     */
    var fieldanswer: Any? = null
    var fieldValueId: Any? = null
    var field: Field?=null
    var form_type: Int? = null
    var typetext: Any?=null
    var filters: Any? = null
}
