/*
 * Stand-in for the kernel link library's KernelLink, a link to a computer-algebra kernel. The
 * library is served by no registry and these machines have no kernel; the project only hands a
 * link on to MathGraphicsJPanel, so this interface has no members.
 */
package com.wolfram.jlink;

public interface KernelLink {
}
