/*
 * A deferred task that captures a flag, an optional input string and a code, then reports text
 * input results to the player's native side when run.
 */
package com.unity3d.player;

final class UnityPlayer$11 extends UnityPlayer.d {
    final /* synthetic */ UnityPlayer this$0$;
    final /* synthetic */ boolean val$a;
    final /* synthetic */ String val$b;
    final /* synthetic */ int val$c;

    UnityPlayer$11(UnityPlayer this$0, boolean z, String str, int i) {
        this$0.super((byte) 0);
        this.this$0$ = this$0;
        this.val$a = z;
        this.val$b = str;
        this.val$c = i;
    }

    @Override
    public final void a() {
        // The flag takes priority, so the captured string is ignored whenever it is true.
        if (this.val$a) {
            UnityPlayer.access$9000(this.this$0$);
        } else if (this.val$b != null) {
            this.this$0$.nativeSetInputString(this.val$b);
        }
        // Checked independently of the branch above, so the close notice fires for code 1 in any
        // case.
        if (this.val$c == 1) {
            this.this$0$.nativeSoftInputClosed();
        }
    }
}
