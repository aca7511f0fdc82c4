/*
 * Node that adds itself to its requester's pending list while attached and removes itself on
 * detach; removing before adding prevents a duplicate entry.
 */
package relocation

import modifier.Node

class BringIntoViewRequesterNode :
    Node() {
    var requester: BringIntoViewRequesterImpl? = null

    override fun onAttach() {
        requester?.pendingRequests?.remove(this)
        requester?.pendingRequests?.add(this)
    }

    override fun onDetach() {
        requester?.pendingRequests?.remove(this)
    }

    override fun shouldAutoInvalidate(): Boolean = false
}
