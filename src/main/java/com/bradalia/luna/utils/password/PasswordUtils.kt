/*
 * Checks passwords against a length of 8 to 20 characters and four character classes: digits,
 * lower case, upper case and ASCII punctuation. missingPasswordComponents reports each unmet rule
 * as a PasswordComponent object, while passwordStrength turns the met rules into a score.
 * isValidPasswordCharacter only tests whether at least one class is present.
 */
package com.bradalia.luna.utils.password

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class PasswordUtils {
    companion object {
        /**
         * Returns true when any one of the four classes appears, so "a" passes and an empty string
         * fails.
         */
        fun isValidPasswordCharacter(password: String): Boolean {
            return password.matches(Regex(".*?[0-9].*?")) ||
                    password.matches(Regex(".*?[a-z].*?")) ||
                    password.matches(Regex(".*?[A-Z].*?")) ||
                    password.matches(Regex(".*?[!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\\\\].*?"))
        }

        fun missingPasswordComponents(password: String): List<PasswordComponent> {
            val missingComponents = mutableListOf<PasswordComponent>()
            // A length outside 8..20 is reported as EightCharactersLong, so a 21-character
            // password is flagged too.
            if (password.length !in 8..20) {
                missingComponents.add(PasswordComponent.EightCharactersLong)
            }

            if (!password.matches(Regex(".*?[0-9].*?"))) {
                missingComponents.add(PasswordComponent.Numbers)
            }

            if (!password.matches(Regex(".*?[a-z].*?"))) {
                missingComponents.add(PasswordComponent.LowerCaseLetters)
            }

            if (!password.matches(Regex(".*?[A-Z].*?"))) {
                missingComponents.add(PasswordComponent.UpperCaseLetters)
            }

            if (!password.matches(Regex(".*?[!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\\\\].*?"))) {
                missingComponents.add(PasswordComponent.SpecialCharacters)
            }
            // Components come out in check order: length, numbers, lower case, upper case,
            // special.
            return missingComponents.toList()
        }

        fun passwordStrength(password: String): Int {
            // a password of invalid length scores 0, otherwise 1 plus one per present component
            var score = 0
            // For "Abcdefg1" the score is 1 + 1 + 1 + 1 = 4, and adding "!" gives the maximum of
            // 5.
            if (password.length in 8..20) {
                score += 1
                if (password.matches(Regex(".*?[0-9].*?"))) {
                    score += 1
                }
                if (password.matches(Regex(".*?[a-z].*?"))) {
                    score += 1
                }
                if (password.matches(Regex(".*?[A-Z].*?"))) {
                    score += 1
                }

                if (password.matches(Regex(".*?[!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\\\\].*?"))) {
                    score += 1
                }
            }
            return score
        }
    }
}
