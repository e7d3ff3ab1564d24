/*
 * Wraps content-transfer data (a ClipData, a source code, flags, an optional link Uri and extras)
 * behind one API for any API level. Every getter delegates to a ContentInfoImpl: either a wrapper
 * around a platform ContentInfo, used by wrap() and by the builder on API 31 and later, or a
 * builder-backed value object on older levels. Builder picks its BuilderImpl once, and its chained
 * setters and build() forward to it. Only the platform-backed form converts back with
 * toContentInfo().
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContentInfo;

import apkmanager.stringen.v1.H73bbfddb;

import java.util.Objects;

public final class ContentInfoCompat {

    /**
     * Always uses the platform wrapper whatever the SDK level, since the caller already holds a
     * ContentInfo.
     */
    public static ContentInfoCompat wrap(ContentInfo contentInfo) {
        return new ContentInfoCompat(new WrappedContentInfoImpl(contentInfo));
    }

    /**
     * Only the lowest bit (value 1) gets a name: flags 3 yields the label for that bit and drops
     * the rest, while flags 2 yields "2".
     */
    public static String flagsToString(int flags) {
        if ((flags & 1) != 0) return H73bbfddb._se_v1("").intern();
        return String.valueOf(flags);
    }

    public static String sourceToString(int source) {
        // Sources 0 through 5, the same bounds BuilderBackedImpl passes to its range check, map to
        // fixed labels; anything else, such as 7, prints as its decimal value.
        switch (source) {
            case 0: return H73bbfddb._se_v1("").intern();
            case 1: return H73bbfddb._se_v1("").intern();
            case 2: return H73bbfddb._se_v1("").intern();
            case 3: return H73bbfddb._se_v1("").intern();
            case 4: return H73bbfddb._se_v1("").intern();
            case 5: return H73bbfddb._se_v1("").intern();
            default: return String.valueOf(source);
        }
    }

    public final ContentInfoImpl impl;

    public ContentInfoCompat(ContentInfoImpl impl) {
        this.impl = impl;
    }

    public ClipData getClip() {
        return impl.getClip();
    }

    public int getSource() {
        return impl.getSource();
    }

    public int getFlags2() {
        return impl.getFlags();
    }

    /**
     * Throws NullPointerException for builder-backed instances, whose getContentInfo returns null;
     * only objects made by wrap or by an API 31+ builder succeed.
     */
    public ContentInfo toContentInfo() {
        return Objects.requireNonNull(impl.getContentInfo());
    }


    @Override
    public String toString() {
        return impl.toString();
    }


    public static final class Builder {
        public final BuilderImpl impl;


        /**
         * The SDK check runs once here, so every later setter and build call goes through the same
         * implementation; API 31 is where the platform ContentInfo.Builder exists.
         */
        public Builder(ClipData clip, int source) {
            if (Build.VERSION.SDK_INT >= 31) {
                impl = new BuilderApi31Impl(clip, source);
            } else {
                impl = new BuilderBaseImpl(clip, source);
            }
        }


        public Builder setLinkUri(Uri linkUri) {
            impl.setLinkUri(linkUri);
            return this;
        }


        public Builder setExtras2(Bundle extras) {
            impl.setExtras(extras);
            return this;
        }


        public Builder setFlags2(int flags) {
            impl.setFlags(flags);
            return this;
        }


        public ContentInfoCompat build() {
            return impl.build();
        }
    }

    public interface ContentInfoImpl {
        ClipData getClip();

        ContentInfo getContentInfo();

        int getSource();

        int getFlags();
    }

    public interface BuilderImpl {
        ContentInfoCompat build();

        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        void setFlags(int flags);
    }

    /**
     * Forwards every setter straight to the platform builder and wraps its result, so no field
     * values are kept in this class.
     */
    public static final class BuilderApi31Impl implements BuilderImpl {
        public final ContentInfo.Builder mPlatformBuilder;

        public BuilderApi31Impl(ClipData clip, int source) {
            mPlatformBuilder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            mPlatformBuilder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            mPlatformBuilder.setExtras(extras);
        }

        @Override
        public void setFlags(int flags) {
            mPlatformBuilder.setFlags(flags);
        }

        @Override
        public ContentInfoCompat build() {
            return new ContentInfoCompat(new WrappedContentInfoImpl(mPlatformBuilder.build()));
        }
    }

    /**
     * Holds the values in plain mutable fields until build; linkUri and extras stay null and flags
     * stays 0 unless their setters are called.
     */
    public static final class BuilderBaseImpl implements BuilderImpl {
        public ClipData clipData;
        public int source;
        public Uri linkUri;
        public int flags;
        public Bundle extras;

        public BuilderBaseImpl(ClipData clip, int source) {
            this.clipData = clip;
            this.source = source;
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
        }

        @Override
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public void setFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public ContentInfoCompat build() {
            // BuilderBackedImpl copies these fields in its constructor, so reassigning them on
            // this builder afterwards does not alter objects already built.
            return new ContentInfoCompat(new BuilderBackedImpl(this));
        }
    }

    public static final class WrappedContentInfoImpl implements ContentInfoCompat.ContentInfoImpl {

        public WrappedContentInfoImpl(ContentInfo cInfo) {
            // The ContentInfo is stored as given and handed back unchanged by getContentInfo, so
            // converting back needs no copy.
            this.info = Checks.requireNonNull(cInfo);
        }

        @Override
        public ClipData getClip() {
            return info.getClip();
        }

        @Override
        public int getSource() {
            return info.getSource();
        }

        @Override
        public int getFlags() {
            return info.getFlags();
        }

        @Override
        public ContentInfo getContentInfo() {
            return info;
        }

        @Override
        public String toString() {
            return H73bbfddb._se_v1("").intern() + info + H73bbfddb._se_v1("").intern();
        }

        public final ContentInfo info;
    }

    public static final class BuilderBackedImpl implements ContentInfoCompat.ContentInfoImpl {

        /**
         * Clip, source and flags pass through Checks calls at build time, with source given the
         * bounds 0 and 5 and flags the mask 1; link and extras are taken as set, possibly null.
         */
        public BuilderBackedImpl(BuilderBaseImpl b) {
            clipData = Checks.requireNonNull(b.clipData);
            source = Checks.requireInRange(b.source, 0, 5, H73bbfddb._se_v1("").intern());
            flags = Checks.requireFlags(b.flags, 1);
            linkUri = b.linkUri;
            extras = b.extras;
        }

        @Override
        public ClipData getClip() {
            return clipData;
        }

        @Override
        public int getSource() {
            return source;
        }

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public ContentInfo getContentInfo() {
            return null;
        }

        @Override
        public String toString() {

            // Prints the clip description and the named source and flags, but for the link only
            // the length of its string form and for extras only whether they are present.
            return H73bbfddb._se_v1("").intern() + clipData.getDescription() +
                    H73bbfddb._se_v1("").intern() + sourceToString(source) + H73bbfddb._se_v1("").intern() + flagsToString(flags) +
                    (linkUri == null ? "" : H73bbfddb._se_v1("").intern() +
                            linkUri.toString().length() + H73bbfddb._se_v1("").intern()) +
                    (extras != null ? H73bbfddb._se_v1("").intern() : "") + H73bbfddb._se_v1("").intern();
        }

        public final ClipData clipData;
        public final int source;
        public final int flags;
        public final Uri linkUri;
        public final Bundle extras;

    }

}
