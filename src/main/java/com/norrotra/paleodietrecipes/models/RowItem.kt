/*
 * Pairs a recipe type's label with its image URL; either may be null.
 */
package com.norrotra.paleodietrecipes.models

class RowItem(var recipeType: String?, var recipeTypeImageUrl: String?)
