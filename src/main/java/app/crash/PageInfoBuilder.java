/*
 * Builds crash report parameters describing the controller stack held by ControllerStack.registry.
 * When the holder has a target, it returns a map with the top controller and the whole stack
 * joined into one string. Otherwise it returns null.
 */
package app.crash;

import app.controller.ControllerStack;
import app.monitor.tasks.MainBinding;
import app.registry.ControllerRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 页面信息构建类
 */
public final class PageInfoBuilder {

    public final MainBinding holder;

    public PageInfoBuilder(final MainBinding holder) {

        this.holder = holder;

    }

    public final HashMap buildParams() {

        HashMap params = null;

        if (this.holder.target != null) {

            // controller 信息

            String currentController = null;

            // The last element is taken as the current controller; for [A, B, C], _controller is
            // C.
            ArrayList controllers = (ArrayList) ControllerStack.registry.controllers;
            try {
                final int size = controllers.size();
                if (size > 0) {
                    final int topIndex = size - 1;

                    currentController = (String) controllers.get(topIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ControllerRegistry registry = ControllerStack.registry;
            final StringBuilder buffer = new StringBuilder();

            // The list and its size are re-read on each pass, and any exception stops the loop
            // with the names joined so far; [A, B, C] gives A+B+C and an empty list gives an empty
            // string.
            for (int i = 0; true; ++i) {

                ArrayList array = (ArrayList) registry.controllers;
                try {
                    if (i < array.size()) {

                        buffer.append((String) array.get(i));

                        if (i < array.size() - 1) {
                            buffer.append("+");
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

            }
            final String registeredControllers = buffer.toString();

            params = new HashMap();

            // With an empty stack no _controller entry is added, but _controllers is still put, as
            // an empty string.
            if (currentController != null) {
                params.put("_controller", currentController);
            }

            if (registeredControllers != null) {
                params.put("_controllers", registeredControllers);
            }
        }

        return params;
    }

}
