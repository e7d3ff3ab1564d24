/*
 * Maps PushCommand's bundle hooks c and d onto encode and decode with a CommandBundle built from
 * the given accessor, so subclasses handle only that wrapper.
 */
package com.vivo.push;

/**
 * A command whose fields go through a {@link CommandBundle}.
 */
public abstract class BaseCommand extends PushCommand {
    public BaseCommand(int type) {
        super(type);
    }

    @Override
    public void c(BundleAccessor bundle) {
        encode(new CommandBundle(bundle));
    }

    @Override
    public void d(BundleAccessor bundle) {
        decode(new CommandBundle(bundle));
    }

    public abstract void encode(CommandBundle serializer);

    public abstract void decode(CommandBundle serializer);

    public final String fallbackPackageName() {
        return a();
    }

    public final String describe() {
        // This gives the type number, a slash, then the package name, which is "null" when unset.
        return getCommandType() + "/" + a();
    }
}
