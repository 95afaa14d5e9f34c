package com.bradalia.luna.utils.password

import androidx.compose.runtime.internal.StabilityInferred
import kotlin.reflect.full.isSubclassOf

@StabilityInferred(parameters = 0)
sealed class PasswordComponent {
    @StabilityInferred(parameters = 0)
    object EightCharactersLong : PasswordComponent()
    @StabilityInferred(parameters = 0)
    object LowerCaseLetters : PasswordComponent()
    @StabilityInferred(parameters = 0)
    object UpperCaseLetters : PasswordComponent()
    @StabilityInferred(parameters = 0)
    object Numbers : PasswordComponent()
    @StabilityInferred(parameters = 0)
    object SpecialCharacters : PasswordComponent()


    /**
     * Only nested objects are kept: objectInstance is null for plain classes, and filterIsInstance
     * drops those nulls. A new component must be a nested object to appear here.
     */
    companion object {
        // all nested object components, collected by reflection on first use: a nested object
        // touched first initialises this class before its own instance is set
        val nestedClasses: List<PasswordComponent> by lazy {
            PasswordComponent::class.nestedClasses
                    .filter { it.isSubclassOf(PasswordComponent::class) }
                    .map { it.objectInstance }
                    .filterIsInstance<PasswordComponent>()
        }
    }

}
