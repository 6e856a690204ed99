package unnamed;

/** Kind 0: gives a processed frame back to MultiRoleHolder kind 11's producing program. */
public final class ListenerTask implements Runnable {
   public final int kind;
   public final MultiRoleHolder holder;
   public final TextureInfo texture;

   public ListenerTask(int kind, MultiRoleHolder holder, TextureInfo texture) {
      this.kind = kind;
      this.holder = holder;
      this.texture = texture;
   }

   @Override
   public void run() {
      ((ShaderProgram) holder.primary).releaseOutputFrame(texture);
   }
}
