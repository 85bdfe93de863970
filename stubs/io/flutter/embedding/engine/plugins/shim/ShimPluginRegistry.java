// Stand-in for Flutter's ShimPluginRegistry: gives Registrar-style (v1) plugins a Registrar on an
// engine. Each registrar joins the engine's plugins, so it has the application context at once and
// the activity while one is attached (its activity result listeners join each activity binding);
// the engine's messenger and renderer serve as messenger and texture registry; when the engine
// detaches it (the engine is destroyed) its view-destroy listeners are told, with no view.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

public class ShimPluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    /**
     * pluginKey is ignored, so a key may be reused; Flutter's shim throws IllegalStateException
     * for a key already in use.
     */
    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        ShimRegistrar registrar = new ShimRegistrar(flutterEngine);
        flutterEngine.getPlugins().add(registrar);
        return registrar;
    }

    private static final class ShimRegistrar implements PluginRegistry.Registrar, FlutterPlugin, ActivityAware {
        private final FlutterEngine flutterEngine;
        private final List<PluginRegistry.ViewDestroyListener> viewDestroyListeners = new ArrayList<>();
        private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        private Context context;
        private Activity activity;
        private ActivityPluginBinding binding;

        ShimRegistrar(FlutterEngine flutterEngine) {
            this.flutterEngine = flutterEngine;
        }

        @Override
        public Activity activity() {
            return activity;
        }

        @Override
        public Context context() {
            return context;
        }

        @Override
        public BinaryMessenger messenger() {
            return flutterEngine.getDartExecutor();
        }

        @Override
        public TextureRegistry textures() {
            return flutterEngine.getRenderer();
        }

        @Override
        public PluginRegistry.Registrar addViewDestroyListener(PluginRegistry.ViewDestroyListener listener) {
            viewDestroyListeners.add(listener);
            return this;
        }

        @Override
        public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
            if (binding != null) {
                binding.addActivityResultListener(listener);
            }
            return this;
        }

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            context = binding.getApplicationContext();
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            for (PluginRegistry.ViewDestroyListener listener : viewDestroyListeners) {
                listener.onViewDestroy(null);
            }
            viewDestroyListeners.clear();
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            this.binding = binding;
            activity = binding.getActivity();
            for (PluginRegistry.ActivityResultListener listener : resultListeners) {
                binding.addActivityResultListener(listener);
            }
        }

        @Override
        public void onDetachedFromActivityForConfigChanges() {
            onDetachedFromActivity();
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            onAttachedToActivity(binding);
        }

        @Override
        public void onDetachedFromActivity() {
            binding = null;
            activity = null;
        }
    }
}
