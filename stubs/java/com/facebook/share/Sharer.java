// Stand-in for the Facebook Android SDK 4.x interface com.facebook.share.Sharer (not the SDK's code).
package com.facebook.share;

public interface Sharer {

    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result[" + postId + "]";
        }
    }
}
