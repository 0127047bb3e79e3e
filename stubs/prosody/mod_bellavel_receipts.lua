-- Stand-in chat server part: the server's delivery ack the app asks for. A chat message that carries
-- <request xmlns="urn:xmpp:receipts"/> is answered to its sender with <received type="delivered"/> for its id.
local st = require "util.stanza";

local function ack(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type == "chat" and stanza.attr.id and stanza:get_child("request", "urn:xmpp:receipts") then
		origin.send(st.message({ from = stanza.attr.to, to = origin.full_jid })
			:tag("received", { xmlns = "urn:xmpp:receipts", id = stanza.attr.id, type = "delivered", chatType = "chat" }));
	end
end

module:hook("pre-message/bare", ack, 1);
module:hook("pre-message/full", ack, 1);
