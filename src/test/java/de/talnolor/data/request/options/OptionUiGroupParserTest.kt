/*
 * Parses an option UI definition in JSON against the options that are available. It checks which
 * elements survive and how group, element and description provider types are read.
 */
package de.talnolor.data.request.options

import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.StringReader

class OptionUiGroupParserTest {

    /**
     * Only "bike" is available, so any element that names another option has nothing to bind to.
     */
    private val options: Map<String, RequestOption<*>> =
        mapOf("bike" to BoolRequestOption().apply { key = "bike" })

    @Test
    fun parse_keepsAvailableOptionsAndDropsEmptyGroups() {
        // The bike checkbox is kept and the element for "unknown" is dropped. The inline group
        // holds only an unknown option, so it ends up empty and is dropped. The products element
        // needs no option and is kept.
        val json = """
            {"gui": "FRAME", "nameId": "options", "children": [
              {"type": "OPTION", "option": "bike", "gui": "CHECKBOX", "constraintDisablesOption": true},
              {"option": "unknown", "gui": "CHECKBOX"},
              {"type": "GROUP", "gui": "INLINE", "children": [{"type": "OPTION", "option": "unknown"}]},
              {"type": "PRODUCTS", "descriptionProvider": "PRODUCTS"}
            ]}
        """.trimIndent()

        val group = OptionUiGroupParser(options).parse(StringReader(json))

        assertEquals(OptionUiGroup.GroupType.FRAME, group.groupType)
        assertEquals("options", group.nameId)
        // The two survivors are the bike element and the products element, in document order.
        assertEquals(2, group.children.size)
        val element = group.children[0] as OptionUiElement
        assertEquals("bike", element.optionKey)
        assertEquals(OptionUiElement.UiElement.CHECKBOX, element.uiElement)
        assertTrue(element.isConstraintDisablesOption)
        val products = group.children[1]
        assertEquals(OptionUiDefinition.Type.PRODUCTS, products.type)
        assertEquals(OptionUiDefinition.DescriptionProviderType.PRODUCTS, products.descriptionProvider)
    }
}
