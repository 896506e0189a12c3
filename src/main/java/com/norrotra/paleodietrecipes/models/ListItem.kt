/*
 * Mutable holder for one recipe's name, type, image URL, ingredients and instructions, with an
 * empty constructor and a full one.
 */
package com.norrotra.paleodietrecipes.models

class ListItem {
    var id: Int = 0
    var name: String? = null
    var type: String? = null
    var imageUrl: String? = null
    var ingredient: String? = null
    var instruction: String? = null

    constructor() {

    }

    /**
     * Leaves id at 0; callers must set it separately.
     */
    constructor(name: String, type: String, imageUrl: String, ingredient: String, instruction: String) {
        this.name = name
        this.type = type
        this.imageUrl = imageUrl
        this.ingredient = ingredient
        this.instruction = instruction
    }
}
