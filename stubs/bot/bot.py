# Stand-in team bot for trying the engine: checks where it may, else calls, and keeps the count
# of hands it has been dealt, across matches, under the key "hands".
import socket
import sys

KEY = "hands"


def legal_actions(tokens):
    # GETACTION pot nBoard [board] s1 s2 s3 nActive a1 a2 a3 nLast [last] nLegal [legal] timeBank
    i = 3 + int(tokens[2]) + 3 + 4
    i += 1 + int(tokens[i])
    return tokens[i + 1:i + 1 + int(tokens[i])]


def main(port):
    hands = 0
    sock = socket.create_connection(("localhost", port))
    for line in sock.makefile("r"):
        tokens = line.split()
        if not tokens:
            continue
        if tokens[0] == "NEWGAME":
            print("new game as", tokens[1])
        elif tokens[0] == "KEYVALUE" and tokens[1] == KEY:
            hands = int(tokens[2])
            print("hands dealt before this match:", hands)
        elif tokens[0] == "NEWHAND":
            hands += 1
        elif tokens[0] == "GETACTION":
            legal = legal_actions(tokens)
            calls = [a for a in legal if a.startswith("CALL:")]
            reply = "CHECK" if "CHECK" in legal else calls[0] if calls else "FOLD"
            sock.sendall((reply + "\n").encode())
        elif tokens[0] == "REQUESTKEYVALUES":
            sock.sendall(("PUT %s %d\nFINISH\n" % (KEY, hands)).encode())
            print("hands dealt so far:", hands)
    sock.close()


if __name__ == "__main__":
    main(int(sys.argv[1]))
