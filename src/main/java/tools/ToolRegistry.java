/*
 * Registers five tool classes against type names in one shared registry object when the class is
 * first initialized.
 */
package tools;

import image.TextToImageTool;
import interpreter.CodeInterpreterTool;
import search.QuarkSearchTool;
import wanx.WanxTool;

public abstract class ToolRegistry {
    public static final com.alibaba.dashscope.common.e_2 registry = new com.alibaba.dashscope.common.e_2();

    static {
        // The FunctionTool.class literal does not initialize that subclass, so registering it
        // during this class's initialization causes no cycle.
        register(FunctionTool.class, "function");
        register(QuarkSearchTool.class, "quark_search");
        register(CodeInterpreterTool.class, "code_interpreter");
        register(WanxTool.class, "wanx");
        register(TextToImageTool.class, "text_to_image");
    }

    /**
     * Being static and synchronized, each call locks ToolRegistry.class, so registrations from
     * several threads run one at a time.
     */
    public static synchronized void register(Class clazz, String type){
        registry.b(clazz, type);
    }
}
