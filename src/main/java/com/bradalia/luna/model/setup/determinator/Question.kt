/*
 * Builds a setup question from a Gson JsonObject by copying its title, question text, Lottie
 * animation URL and answer list. Any key missing from the JSON leaves the matching property null.
 */
package com.bradalia.luna.model.setup.determinator

import com.google.gson.JsonObject

class Question {
    companion object {
        private const val TITLE_TEXT = "titleText"
        private const val QUESTION_TEXT = "questionText"
        private const val ANSWERS = "answers"

        private const val LOTTIE_ANIMATION_URL = "lottieAnimationUrl"

        /**
         * Each key is read only when present. If a present value is not a primitive, asString
         * throws, so one malformed field fails the whole parse.
         */
        fun fromJson(jsonObject: JsonObject): Question {
            return Question().apply {
                // Assigning properties one by one, if they exist
                jsonObject[TITLE_TEXT]?.let {
                    titleText = it.asString
                }
                jsonObject[QUESTION_TEXT]?.let {
                    questionText = it.asString
                }
                // animation is optional
                jsonObject[LOTTIE_ANIMATION_URL]?.let {
                    animationUrl = it.asString
                }
                // Every array element must be an object. Answers keep the array's order, and an
                // empty array gives an empty Array rather than null.
                jsonObject[ANSWERS]?.let { answersJsonArray ->
                    answers = answersJsonArray.asJsonArray.map { item ->
                        Answer.fromJson(item.asJsonObject)
                    }.toTypedArray()
                }
            }
        }
    }

    var titleText: String? = null
    var questionText: String? = null
    var animationUrl: String? = null

    var answers: Array<Answer>? = null
}
