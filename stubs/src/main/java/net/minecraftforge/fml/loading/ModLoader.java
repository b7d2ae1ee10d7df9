// Stand-in for the Forge 1.20.1 mod loader and Mixin launch; not Forge's code.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Finds the mods on the class path (the entries holding {@code META-INF/mods.toml}), reads their
 * classes' annotations without loading them, constructs each {@code @Mod} class and registers each
 * {@code @Mod.EventBusSubscriber} class on the Forge bus.
 */
public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private ModLoader() {
    }

    /** Loads every mod; returns the constructed mod objects. */
    public static List<Object> loadMods() throws IOException, ReflectiveOperationException {
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
            try (Stream<Path> files = Files.walk(modRoot(toml))) {
                for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                    scan(file, mods, subscribers);
                }
            }
        }
        for (String subscriber : subscribers) {
            MinecraftForge.EVENT_BUS.register(Class.forName(subscriber));
        }
        List<Object> constructed = new ArrayList<>();
        for (String mod : mods) {
            constructed.add(Class.forName(mod).getDeclaredConstructor().newInstance());
        }
        return constructed;
    }

    private static Path modRoot(URL toml) throws IOException {
        try {
            URI uri = toml.toURI();
            if ("jar".equals(uri.getScheme())) {
                String jar = uri.getSchemeSpecificPart();
                FileSystem fileSystem = FileSystems.newFileSystem(Path.of(new URI(jar.substring(0, jar.indexOf("!/")))));
                return fileSystem.getPath("/");
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void scan(Path file, List<String> mods, List<String> subscribers) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = Files.newInputStream(file)) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        if (node.visibleAnnotations == null) {
            return;
        }
        String name = node.name.replace('/', '.');
        for (AnnotationNode annotation : node.visibleAnnotations) {
            if (MOD.equals(annotation.desc)) {
                mods.add(name);
            } else if (SUBSCRIBER.equals(annotation.desc) && !onModBus(annotation)) {
                // Classes subscribed to the mod bus are left out here and never registered on any
                // bus, unlike Forge, which registers them on the mod's own event bus.
                subscribers.add(name);
            }
        }
    }

    private static boolean onModBus(AnnotationNode annotation) {
        List<Object> values = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i + 1 < values.size(); i += 2) {
            if ("bus".equals(values.get(i)) && values.get(i + 1) instanceof String[] bus && "MOD".equals(bus[1])) {
                return true;
            }
        }
        return false;
    }
}
