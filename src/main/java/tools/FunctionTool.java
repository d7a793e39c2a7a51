/*
 * Abstract ToolRegistry subtype with no members, registered under the "function" type name.
 */
package tools;

public abstract class FunctionTool extends ToolRegistry {

}
